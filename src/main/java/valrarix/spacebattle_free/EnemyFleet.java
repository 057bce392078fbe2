package valrarix.spacebattle_free;

import valrarix._engine30.Color2;
import valrarix._engine30.Curve3;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;
import valrarix._engine30.Vector3;

/**
 * Holds one formation of enemy ships that fill slots on a timer, then launch away when the camera
 * moves.
 */
public class EnemyFleet  {
	/**
	 * Static, so every fleet shares it; adjustOffsets rewrites it for the current orientation.
	 */
	public static float wideOffset = 1.0f;  // vertical offset of wide formations in world units
	public static float narrowOffset = 4.5f;
	
	/**
	 * Offsets per slot, added to the template position; x is sideways and z is vertical on screen.
	 */
	private static final Vector3[][] wideFormations = {
		{   // Flying v
			new Vector3(  0.0f, 0.0f,  0.0f), // kingpin, center
			new Vector3( -3.0f, 0.0f,  3.0f), // front left
			new Vector3(  3.0f, 0.0f,  3.0f), // front right
			new Vector3( -6.0f, 0.0f,  6.0f), // back left
			new Vector3(  6.0f, 0.0f,  6.0f), // back right
		},
		{  // Grid.
			new Vector3(  0.0f, 0.0f,  6.0f), // top center
			new Vector3( -4.0f, 0.0f,  6.0f), // top left
			new Vector3( +4.0f, 0.0f,  6.0f), // top right	
			new Vector3( 0.0f, 0.0f,  3.0f), // center center
			new Vector3( -4.0f, 0.0f,  3.0f), // center left
			new Vector3( +4.0f, 0.0f,  3.0f), // center right
			new Vector3( 0.0f, 0.0f,  0.0f), // bottom center
			new Vector3( -4.0f, 0.0f,  0.0f), // bottom left
			new Vector3( +4.0f, 0.0f,  0.0f), // bottom right
		},
	};

	private static final Vector3[][] narrowFormations = {
		{   // Flying v
			new Vector3( 0.0f, 0.0f, 0.0f), // kingpin, center
			new Vector3(-2.0f, 0.0f, 4.0f), // front left
			new Vector3( 2.0f, 0.0f, 4.0f), // front right
			new Vector3(-4.0f, 0.0f, 8.0f), // back left
			new Vector3( 4.0f, 0.0f, 8.0f), // back right
		},
		{  // Grid.
			new Vector3( 0.0f, 0.0f, 8.0f), // top center
			new Vector3(-4.0f, 0.0f, 8.0f), // top left
			new Vector3(+4.0f, 0.0f, 8.0f), // top right
			new Vector3( 0.0f, 0.0f, 5.0f), // center center
			new Vector3(-4.0f, 0.0f, 5.0f), // center left
			new Vector3(+4.0f, 0.0f, 5.0f), // center right
			new Vector3( 0.0f, 0.0f, 2.0f), // bottom center
			new Vector3(-4.0f, 0.0f, 2.0f), // bottom left
			new Vector3(+4.0f, 0.0f, 2.0f), // bottom right
		},
	};

	/**
	 * 0 is flying V, 1 is grid, and -1 means a random pick on each steering update.
	 */
	private int formationType = 0;
	private int formationIndex = 0;
	
	private PlaneShip enemyTemplate;

	private EnemyShip[] ships; // current enemies

	private Vector3 origin = new Vector3(0, 0, 0);

    private float spawnInterval = 1.0f;           // seconds between enemy spawns
    /**
     * Starts full so the first ship spawns on the first update.
     */
    private float spawnTimer = spawnInterval;     // time since last enemy spawned

    private float steer = 0.5f; // current camera X position 0 (left) to 1 (right)
    private boolean wideFormation = false;
    private boolean formationLocked = false;

	public Color2 tintColor = new Color2(0.0f, 1.0f, 0.129f, 1);

    private ThingManager scene;

    public EnemyFleet(ThingManager parentScene) {        
		enemyTemplate = new PlaneShip();
		enemyTemplate.setBasePos(origin);
		enemyTemplate.position.set(0, 1.0f, 0);  // Will be changed later.
    	enemyTemplate.modelName = "plane_16x16";
    	enemyTemplate.textureName = "enemyship_8";
    	enemyTemplate.shaderName = "simple";
    	enemyTemplate.scale = new Vector3(0.1f, 0.1f, 0.1f);
    	enemyTemplate.guideName = "guideship";

        scene = new ThingManager();
        scene.add(enemyTemplate);
	}

	/**
	 * Disposes the ships of the old formation and starts an empty array sized for the new one.
	 */
	private void setFormation(int index, boolean wide) {
        // Amount of vertical distance between the formation and the player, and other offsets.
        setCameraView(wide, SpaceBattleRenderer.topOffset);

		int oldLength, newLength;

		// Both lengths come from one table, chosen by the new wide flag, so formationIndex must be
		// valid for that table too.
		if (wide) {
			oldLength = wideFormations[formationIndex].length;
			newLength = wideFormations[index].length;
		} else {
			oldLength = narrowFormations[formationIndex].length;
			newLength = narrowFormations[index].length;
		}

		if (ships != null) {
			for (int i=0; i < oldLength; i++) {
				if (ships[i] != null) {
					ships[i].die();
				}
			}
		}
		
		ships = new EnemyShip[newLength];
		formationIndex = index;
	}

	/**
	 * Returns 0 or 1, one index per formation in each table.
	 */
	private int randomFormation() {
		return RandomUtil.randomInt(0, 2);
	}

	/** Spawn a single ship of the current formation. Returns the new ship, or null if the formation is full. */
	public EnemyShip spawnShip(ThingManager target) {
		Vector3[][] formations;
		float direction;
		float middleX;
		Vector3 intro, middle, outro;
		
		if (wideFormation)
			formations = wideFormations;
		else
			formations = narrowFormations;
		
		int length = formations[formationIndex].length;
		for (int i=0; i < length; i++) {  // Find the first position that's empty, and send a ship there.
			if (ships[i] == null) {
				if (RandomUtil.randomBoolean())  // Random ship entrance from left or right
					direction = -1.0f;
				else
					direction = 1.0f;

				ships[i] = new EnemyShip(this, formations[formationIndex][i], i);
				ships[i].introDuration = 1.0f;
				
				// The curve's middle point aims where the template will be once the 1 second intro
				// ends, so the ship meets the moving formation.
				middleX = enemyTemplate.predictX(ships[i].introDuration);
				
				// Example: with middleX 2 and direction -1, the ship enters at x -1 and 10 units
				// above the formation, then passes out to x -4.
				intro = new Vector3(middleX + (3.0f*direction), enemyTemplate.position.y, enemyTemplate.position.z + 10.0f);
				intro.add(formations[formationIndex][i]);
				
				middle = new Vector3(middleX, enemyTemplate.position.y, enemyTemplate.position.z);
				middle.add(formations[formationIndex][i]);
								
				outro = new Vector3(middleX + (6.0f*direction), enemyTemplate.position.y, enemyTemplate.position.z + 4.0f);
				outro.add(formations[formationIndex][i]);

				ships[i].introMotion = new Curve3(intro, middle, outro);
				ships[i].phase = EnemyPhase.Intro;
				
				target.add(ships[i]);
				
				return ships[i];
			}
		}
		
		return null;
	}

	

	public PlaneShip getEnemyTemplate() {
		return enemyTemplate;
	}

	/** Send every ship of the current formation off the screen, sideways depending on
	 *  where the camera moved, and stop spawning until the next steering update.
	 */
	public void launchShips(float currentScroll) {
		Vector3[][] formations;
		int length;
		float direction;
		
		if (wideFormation)
			formations = wideFormations;
		else
			formations = narrowFormations;
		
		// Ships fly off on the side the camera is moving toward.
		if (steer > currentScroll)  // Launch to the right
			direction = 1;
		else                  // Launch to the left.
			direction = -1;

		length = formations[formationIndex].length;
		for (int i=0; i < length; i++) {  // Send every ship that is still in the formation along a new path.
			if (ships[i] != null) {
				ships[i].introDuration = 1.0f;

				Vector3 intro = new Vector3(ships[i].position.x, ships[i].position.y, ships[i].position.z);
				Vector3 middle = new Vector3(ships[i].position.x + (3.0f*direction), ships[i].position.y, ships[i].position.z + 14.0f);
				Vector3 outro = new Vector3(ships[i].position.x + (6.0f*direction), ships[i].position.y, ships[i].position.z + 4.0f);
								
				ships[i].introMotion = new Curve3(intro, middle, outro);
				ships[i].startOutro();
			}
		}

		// Spawning stops until setSteering unlocks it again.
		formationLocked = true;
	}

	/** Spawn ships on a timer while the formation is not launched, then update the template scene. */
	public void update(float delta, ThingManager target) {
		// The timer keeps running while the formation is locked, so a ship spawns at once after
		// unlocking.
		spawnTimer += delta;

		if (formationLocked == false) {
			if (spawnTimer >= spawnInterval) {
				spawnShip(target);
				spawnTimer = 0f;
			}
		}
		
		scene.update(delta);
	}

    // Call this when the player destroys an enemy ship.
    public void destroyShip(int index) {
            // Out-of-range indexes do nothing; an empty slot is still cleared, so a repeated call
            // adds no score.
            if (index >= 0 && index < ships.length) {
                    EnemyShip ship = ships[index];
                    if (ship != null) {
                            Thing puff = new Thing();
                            puff.position.set(ship.position);
                            puff.emitter = new SmallPuffEmitter(tintColor);
                            puff.uniformScale = 1.1f;
                            // Effects are attached to the dying ship's particle list so they start
                            // at its last position.
                            ship.particles.add(puff);

                            if (SpaceBattleRenderer.showScoreIndicators == true) {
                            	Thing scoreThing = new Thing();
                            	scoreThing.position.set(ship.position);
                            	scoreThing.position.z += 1.2;
                            	scoreThing.modelName = "plane_16x16";
                            	scoreThing.textureName = "points_100";
                            	scoreThing.shaderName = "simple";
                            	scoreThing.scale = new Vector3(-0.1f, 0.1f, 0.05f);
                            	scoreThing.offset = new Vector3(0, 0, 1.3f);
                            	scoreThing.uniformScale = 0.5f;
                            	ship.particles.add(scoreThing);
                            }
                            
                            // Score rises by the ship's remaining health, not a fixed value.
                            PlayerShip.score += ship.health;
                            if (PlayerShip.score >= PlayerShip.highScore)
                            	PlayerShip.highScore = PlayerShip.score;
                    }
                    ships[index] = null;
            }
    }

    public void setTintColor(String color) {
    	tintColor.parse(color, 0, 1.0f);
    }

    /** Convert the string from preferences into an enum value. */
    public void setFormationType(String value, boolean wide) {
    	// Unknown values, including a "random" choice, fall through to a random formation.
    	if (value.contentEquals("flying_v")) {
    		formationType = 0;
    		setFormation(0, wide);
    	} else if (value.contentEquals("grid")) {
    		formationType = 1;
    		setFormation(1, wide);
    	} else {
    		formationType = -1;
    		setFormation(randomFormation(), wide);
    	}
    }
    /**
     * Choose the vertical offset for the current layout, then reposition the formation.
     */
    public void adjustOffsets(boolean showHud, boolean wide) {
    	// Only the offset of the active layout changes; the other keeps its last value.
    	if (showHud) {
    		if (wide) {
    			wideOffset = 0.25f;
    		} else {
    			narrowOffset = 4.0f;
    		}
    	} else {
    		if (wide) {
    			wideOffset = 2.0f;
    		} else {
    			narrowOffset = 6.0f;
    		}
    	}
    	
    	setCameraView(wide, SpaceBattleRenderer.topOffset);
    }

    /** Position the formation template and its ships for the wide or narrow layout,
     *  shifted vertically by YAdjust.
     */
    public void setCameraView(boolean wide, float YAdjust) {
		wideFormation = wide;

    	if (wide) {
    		enemyTemplate.setWobbleAmp(8.5f);
    		// The vertical base is set before the position is copied from basePos, so the template
    		// snaps to the new height.
    		enemyTemplate.setZ(wideOffset + YAdjust);
    		enemyTemplate.position.set(enemyTemplate.position.x, enemyTemplate.position.y, enemyTemplate.basePos.z);
    		enemyTemplate.setWobbleFreq(0.5f);
    		// Ships keep their slot, but their offsets are reread from the table for the new
    		// layout.
    		if (ships != null) {
    			for (int i=0; i < ships.length; i++) {
    				if (ships[i] != null) {
        				ships[i].setFormationOffset(wideFormations[this.formationIndex][i]);
    				}
    			}
    		}
    	} else {
    		enemyTemplate.setWobbleAmp(4.5f);
    		enemyTemplate.setZ(narrowOffset + YAdjust);
    		enemyTemplate.position.set(enemyTemplate.position.x, enemyTemplate.position.y, enemyTemplate.basePos.z);
    		enemyTemplate.setWobbleFreq(0.4f);
    		if (ships != null) {
    			for (int i=0; i < ships.length; i++) {
    				if (ships[i] != null) {
    					ships[i].setFormationOffset(narrowFormations[formationIndex][i]);
    				}
    			}
    		}
    	}
    }

	/**
	 * Called once the camera has stopped; a random formation type reshuffles the whole formation
	 * here.
	 */
	public void setSteering(float currentScroll) {
		if (formationType == -1)  // random
			setFormation(randomFormation(), wideFormation);

    	steer = currentScroll;
    	
    	// Maps scroll 0..1 to x -20..20, the same scale the renderer uses for cameraSway.
    	enemyTemplate.setX(40 * (currentScroll - 0.5f));  // Follow the camera left and right
    	formationLocked = false;
	}
}
