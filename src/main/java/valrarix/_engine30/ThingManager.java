/*
 * Keeps up to 64 Things in a fixed array; every query, update, draw and touch pass scans only the
 * first count slots. add fills the first free slot and links the Thing back to this manager.
 * updateAll destroys Things that report done and empties their slots, leaving holes that later
 * adds reuse. Lookups by tag or position skip empty slots and done Things. findAll sizes its
 * array with countTagged before filling it with collectTagged under the same lock.
 */
package valrarix._engine30;

public class ThingManager {
	/**
	 * Slots at or above count are never read; slots below it may be null.
	 */
	private int count = 0; // number of elements that the array has been filled with
	private final ThingStore pool = new ThingStore();
	/**
	 * Capacity is fixed at 64: add never grows the array and returns false once every slot is
	 * used.
	 */
	private volatile Thing[] things = new Thing[64];
	
	public synchronized int countActive(){
		int result = 0;

		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			if( another != null && !another.isDone() )
				result++;
		}
		
		return result;
	}
	
	/** true while an emitter of a Thing here has not yet played out */
	public synchronized boolean hasRunningEmitter(){
		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			if( another != null && another.emitter != null && !another.emitter.isOver() )
				return true;
		}
		return false;
	}
	
	public synchronized int countTagged( String tag ){
		int result = 0;

		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			if( another != null && another.tag != null ){
				if( !another.isDone() ){
					if( another.tag.contentEquals( tag ) )
						result++;
				}
			}
		}
		
		return result;
	}
	
	public Thing findNearest( float sx, float sy, float sz, float maxRange, String tag ){
		float dist;
		Thing result = null;

		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			if( another != null && !another.isDone() ){
				// if a tag was provided, we also need to meet tag requirements
				if( tag == null || (another.tag != null && another.tag.contentEquals(tag) ) ){

					dist = another.position.distanceTo( sx, sy, sz );
					// Each hit lowers maxRange to its own distance, so a later Thing must be
					// strictly closer to replace it; with maxRange 10 and Things at 7 then 4, the
					// result is the second, and a third at exactly 4 would not replace it. Returns
					// null when nothing is nearer than the starting maxRange.
					if( dist < maxRange ){
						result = another;
						maxRange = dist;
					}
				}
			}
		}

		return result;
	}
	
	/** Process all things (non-fixed timestep) 
	 * @synchronized
	 * @param dt delta time
	 * */
	public synchronized void update( float dt ){
		// The non-fixed timestep routes each Thing to advance(dt) rather than update(dt).
		updateAll( dt, false );
	}
	
	public synchronized void updateAll( float dt, boolean fixedTimestep ){
		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			// don't process NULL elements
			if( another != null ){
				// if this thing is done, delete and resize if necessary
				if( another.isDone() ){
					another.destroy();
					things[i] = null;
					if( count == i + 1 )
						count--;
				}
				// otherwise update it
				else
					if( fixedTimestep )
						another.update( dt );
					else
						another.advance( dt );
			}
		}
	}
	
	/** Draw all elements in the group. 
	 * @synchronized
	 * @param subGroup the SubsystemGroup to draw with. */
	public synchronized void draw( SubsystemGroup subGroup ){
		for( int i = 0; i < count; i++ ){
			// Every non-null slot is drawn, including Things that already report done but have not
			// yet been removed by an update pass.
			Thing another = things[i];
			// don't process NULL elements
			if( another != null )
				another.draw( subGroup );
		}
	}
	
	/** fill the provided list with all matching Things.  fill with NULL elements if necessary. */
	public synchronized void collectTagged( Thing[] list, String tag ){
		Thing another;
		int added = 0;
		for( int i = 0; i < count; i++ ){
			another = things[i];
			if( another != null && another.tag != null ){
				if( !another.isDone() && ( another.tag == tag || another.tag.contentEquals(tag) ) ){
					// Stops at the list's capacity with a warning instead of writing past it; any
					// remaining matches are left out.
					if( added == list.length ){
						Log2.warn( "WARNING: too many Things found for the provided list!" );
						break;
					}
					list[added] = another;
					added++;
				}
			}
		}
		
		// Clears the unused tail so entries from an earlier fill of the same list don't linger.
		for( ; added < list.length; added++ )
			list[added] = null;
	}
	
	/** Send all touch events to all things. 
	 * @param x screen x coord
	 * @param y screen y coord
	 * @param width surface width
	 * @param height surface height */
	public boolean touchAt( float x, float y, int width, int height, int action ){
		// The touch is always offered with consume set to true.
		return handleTouch( x, y, width, height, action, true );
	}
	
	public boolean handleTouch( float x, float y, int width, int height, int action, boolean consume ){
		// convert these screen coords into world/GL coords
		x = Utility.screenToWorldX(x, width);
		y = Utility.screenToWorldY(y, height);

		boolean processed = false;

		for( int i = 0; i < count; i++ ){
			final Thing another = things[i];
			// Uses |= so every Thing receives the touch even after one has reported handling it;
			// the aspect ratio is passed as a float, for example 1080 by 1920 gives 0.5625.
			processed |= ( another != null ? another.touch( x, y, width / (height * 1.0f), consume, action ) : false );
		}
		
		return processed;
	}
	
	public synchronized boolean add( Thing t ){
		// Scans the whole array, not just the first count slots, so holes left by updateAll are
		// reused before count grows; filling slot 10 while count is 4 raises count to 11.
		for( int i = 0; i < things.length; i++ ){
			if( things[i] == null ){
				things[i] = t;
				t.thingManager = this;
				if( i >= count ){
					count = i + 1;
					if( count > things.length )
						count = things.length;
				}
				return true;
			}
		}
		
		Log2.error( "ERROR: thingManager out of space!" );
		return false;
	}
	
	/** return all live Things with the given tag. */
	public synchronized Thing[] findAll( String tag ){
		// countTagged and collectTagged run under the same reentrant lock, so the array is sized to
		// exactly the matches collectTagged finds.
		final Thing[] result = new Thing[ countTagged( tag ) ];
		collectTagged( result, tag );
		return result;
	}
	
	public synchronized Thing find( String tag ){
		for( int i = 0; i < count; i++ ){
			Thing another = things[i];
			if( another != null && another.tag != null ){
				if( !another.isDone() ){
					// Returns the first match in slot order, so when tags are duplicated the
					// lowest slot wins.
					if( another.tag == tag || another.tag.contentEquals(tag) )
						return another;
				}
			}
		}
		
		return null;
	}
}
