/*
 * Runs the Space Battle scene. Each frame, draw applies pending setting changes, reloads textures
 * when flagged, advances the enemy fleet and the game scene, eases the camera toward the touch
 * scroll target, then draws the star field, the ships and the optional HUD. Preference changes
 * come in through onSharedPreferenceChanged, which copies values into fields and static flags and
 * raises settingsDirty so draw rebuilds the enemy layout. onReady must run before draw, because it
 * creates the fleet, the hero ship and the score fonts that draw and loadTextures use without null
 * checks.
 */
package valrarix.spacebattle_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL10;

import valrarix._engine30.AndroidResources;
import valrarix._engine30.BaseRenderer;
import valrarix._engine30.FontText;
import valrarix._engine30.FrameTimer;
import valrarix._engine30.GL20;
import valrarix._engine30.MatrixStack;
import valrarix._engine30.ThingManager;
import valrarix._engine30.Utility;

/**
 * The static fields below are shared by every renderer instance in the process, and EnemyFleet
 * reads some of them directly.
 */
public final class SpaceBattleRenderer extends BaseRenderer implements SharedPreferences.OnSharedPreferenceChangeListener {
	public SpaceBattleRenderer(Context context) {
		super(context);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Calling the listener with a null key applies every stored preference at once; heroShip
		// and enemyFleet are still null here, so only plain fields change until onReady.
		SharedPreferences prefs = context.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, null);
		// Stored so that onViewportChanged can detect a later orientation flip.
		wasLandscape = isLandscape();
	}

	public static String theme = "8";
	public static boolean tiltControl = false;
	public static float bottomOffset = 0.0f;
	/**
	 * pref_top_offset scaled by 0.25, which EnemyFleet.setCameraView receives as the formation's
	 * vertical shift.
	 */
	public static float topOffset = 0.0f;
	public static boolean showScoreIndicators = true;
	
	boolean paused = false;
	private float topHudOffset;
	private float bottomHudOffset;

    private EnemyFleet enemyFleet;
    
    /**
     * Where the camera is heading, from 0 to 1, set by touch scrolling and approached gradually by
     * updateCamera.
     */
    private float scrollTarget = 0.5f;
    private float cameraPosition = 0.5f;  // Position between the left and right edge of the level. 0 is all the way left, 1.0 is all the way right.
    private final MatrixStack cameraMatrix = new MatrixStack(1);
    private boolean cameraScrollEnabled = true;
    private float cameraSpeed = 1.0f;
    
    /**
     * Camera X in world units, (cameraPosition - 0.5) * 40, so position 0 maps to -20 and position
     * 1 maps to +20.
     */
    static float cameraSway = 0.0f;
    
    private ThingManager gameScene = new ThingManager();
    private ThingManager backgroundScene = new ThingManager();
    private final FrameTimer frameTimer = new FrameTimer();

    private PlayerShip heroShip = null;
    private String weaponType = "cannon";
    /**
     * Starts from the resource default, and applyWeaponPrefs keeps this value when the preference
     * is absent.
     */
    private String heroWeaponColor = context.getResources().getString(R.string.pref_heroweaponcolor_default);

	public volatile float currentRotation = 0;

	public static FontText scoreText;
	public static FontText oneUpLabel;
	public static FontText highScoreText;
	public static FontText highScoreLabel;
	Hud hud;  // Heads-up display with the score labels
	boolean showHud = true;
	
    private String enemyFormation = "flying_v";
	private String enemyWeaponColor = context.getResources().getString(R.string.pref_enemyweaponcolor_default);

    private float lastCameraTarget = 0.5f;  // Camera position at which the fleet was last steered
    /**
     * True from the moment the formation is launched until the camera settles on its new target.
     */
    private boolean cameraMoving = false;

	public static boolean isRetro3d() {
		return TextUtils.equals(theme, "retro3d");
	}

    /** Update camera position, to accelerate and decelerate smoothly
     */
    private void updateCamera(float delta) {
		// Proportional easing: each frame closes the fraction force of the remaining gap, so with
		// delta 0.016 s and cameraSpeed 1.0, force is 0.08 and a gap of 0.5 shrinks by 0.04.
		float acceleration = 5.0f;
		float force = acceleration * delta * cameraSpeed;
		float error = (scrollTarget - cameraPosition);
		cameraPosition += error * force;

		// Once the camera has moved far enough, we send the current enemies out and move on.
		if (cameraMoving == false && Math.abs(cameraPosition - lastCameraTarget) > 0.11f) {
			// Once the camera is more than 0.11 of the scroll range from where the fleet was last
			// steered, the ships fly off toward the side the camera is moving.
			if (enemyFleet != null)
				enemyFleet.launchShips(cameraPosition);
			cameraMoving = true;
		} else if (cameraMoving == true) {
			// Don't announce the next movement until we come to a full stop.
			if (Math.abs(cameraPosition - scrollTarget) < 0.01f) {
				// Within 0.01 of the target the camera counts as settled, and setSteering re-aims
				// the fleet, unlocks spawning and, for the random formation type, picks a new
				// formation.
				enemyFleet.setSteering(scrollTarget);
				cameraMoving = false;
				lastCameraTarget = scrollTarget;
			}
		}

		// Uses the same factor of 40 as EnemyFleet.setSteering, so the hero ship and the fleet
		// follow the camera's X in step.
		cameraSway = (cameraPosition - 0.5f) * 40;
		if (heroShip != null)
			heroShip.setX(cameraSway);
		
		cameraMatrix.loadIdentity();
		cameraMatrix.setAspectRatio(getAspectRatio());

		// X is horizontal, Z is vertical.
		if (isLandscape()) {
			// The eye sits on the Y axis looking straight down at the camera's X, with +Z as
			// screen up; landscape uses a lower eye and 50 instead of 60 for the perspective's
			// first argument.
			cameraMatrix.lookAt(cameraSway, 26, 0, cameraSway, 0, 0, 0, 0, 1); 
			cameraMatrix.perspective(50, 1.0f, 100);
		} else {
			cameraMatrix.lookAt(cameraSway, 32, 0, cameraSway, 0, 0, 0, 0, 1); 
			cameraMatrix.perspective(60, 1.0f, 100.0f);  
		}
	}

	/** HUD visibility and offsets */
	private void applyHudOffsets(SharedPreferences prefs) {
		showHud = prefs.getBoolean("pref_hud", true);
		// For example, a stored top offset of "2" gives topHudOffset 0.6 here, while
		// applyEnemyPrefs turns the same preference into a topOffset of 0.5.
		topHudOffset = Float.parseFloat(prefs.getString("pref_top_offset", AndroidResources.getString("pref_top_offset_default"))) * 0.3f;
		bottomHudOffset = Float.parseFloat(prefs.getString("pref_bottom_offset", AndroidResources.getString("pref_bottom_offset_default"))) * 0.25f;
	}

	private void applyScoreIndicators(SharedPreferences prefs) {
		showScoreIndicators = prefs.getBoolean("pref_scoreindicators", true);
	}

	private void applyCameraScroll(SharedPreferences prefs) {
		cameraScrollEnabled = prefs.getBoolean("pref_camerascroll", true);		
	}

	private void applyCameraSpeed(SharedPreferences prefs) {
		String prefString = prefs.getString("pref_cameraspeed", "5");
		float value = Float.parseFloat(prefString);
		// "0" maps to 0.5, the default "5" to 1.0 and "10" to 1.5; text that is not a number makes
		// parseFloat throw.
		cameraSpeed = 0.5f + value * 0.1f;
	}

	private void applyWeaponPrefs(SharedPreferences prefs) {
		weaponType = prefs.getString("pref_weapontype", "cannon");
		heroWeaponColor = prefs.getString("pref_heroweaponcolor", heroWeaponColor);
    	tiltControl = prefs.getBoolean("pref_tiltcontrol", false);
		// Same preference as bottomHudOffset and the same 0.25 scale, but kept in a static field.
		bottomOffset = Float.parseFloat(prefs.getString("pref_bottom_offset", AndroidResources.getString("pref_bottom_offset_default"))) * 0.25f;

    	// Skipped until onReady creates the hero ship, which then applies these values itself;
    	// this block reads showHud, so applyHudOffsets has to run first.
    	if (heroShip != null) {
    		heroShip.setWeapon(weaponType);
    		heroShip.setBulletColor(heroWeaponColor);
    		heroShip.setLaneLimits(showHud, isLandscape());
    	}
	}

	private void applyEnemyPrefs(SharedPreferences prefs) {
		enemyFormation = prefs.getString("pref_enemyformation", "flying_v");
		enemyWeaponColor = prefs.getString("pref_enemyweaponcolor", enemyWeaponColor);	

		// Only stored here; the fleet picks it up when draw calls applyEnemyLayout after
		// settingsDirty is set.
		topOffset = Float.parseFloat(prefs.getString("pref_top_offset", AndroidResources.getString("pref_top_offset_default"))) * 0.25f;
	}

	@Override
	public void onOrientation(float degrees) {
		float rotation = Utility.rotationFor(display, degrees);
		// Wraps the angle into [-180, 180] one turn at a time, so 350 becomes -10, before it is
		// clamped to plus or minus 30 degrees.
		while (rotation > 180 || rotation < -180) {
	        if (rotation > 180)
	                rotation = rotation - 360;
	        else if (rotation < -180)
	                rotation = rotation + 360;
		}
		
		rotation = Utility.clamp(rotation, -30, 30);
		if (heroShip != null)
			heroShip.steerSpeed = rotation;
	}

	@Override
	public void onTouchMove(float offset, float y) {
		// With scrolling turned off, the camera target stays centred at 0.5 whatever the touch
		// offset.
		if (cameraScrollEnabled)
			scrollTarget = offset;
		else
			scrollTarget = 0.5f;
	}

	@Override
	public void onTouchDown(float x, float y, int action) {
		// Scene hit-testing gets the surface width and height along with the touch coordinates.
		gameScene.touchAt(x, y, getWidth(), getHeight(), action);
	}

	/** Called once the GL surface is ready: load shaders and set up the scenes. */
    @Override
	public void onReady() {
    	super.onReady();

    	// Makes the next draw clear and reload textures, by which point scoreText exists for
    	// loadTextures.
    	texturesDirty = true;
		GL20.gl.glClearColor(0,0,0,1);  // black

		// Blend with colors
		GL20.gl.glEnable(GL10.GL_BLEND);
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Initialize shaders.
		subsystems.shaders.load("simple", "simple_vs", "simple_ps");
		subsystems.shaders.load("scroll", "scroll_vs", "simple_ps");
		subsystems.shaders.load("p_basic", "particle_basic_vs", "particle_basic_ps");
		subsystems.shaders.load("tint", "simple_vs", "tint_ps");
		subsystems.shaders.load("retro3d", "retro3d_vs", "retro3d_ps");
    	
    	// Create the enemy fleet and the hero ship on first setup.
    	if (gameScene.countActive() == 0) {
    		// Built only when the scene holds no active things, so a repeated onReady keeps the
    		// existing fleet and hero; the fleet is never added to gameScene, and draw updates it
    		// on its own.
    		enemyFleet = new EnemyFleet(gameScene);
    		enemyFleet.adjustOffsets(showHud, wasLandscape);
    		enemyFleet.setFormationType(enemyFormation, isLandscape());
    		enemyFleet.setTintColor(enemyWeaponColor);
    		
    		// Load level scene stuff
    		SceneSetup.initScene(gameScene);
    		heroShip = SceneSetup.createHeroShip(gameScene);
    		heroShip.setLaneLimits(showHud, wasLandscape);
    		heroShip.setWeapon(weaponType);
    		heroShip.setBulletColor(heroWeaponColor);
    	}
    	
    	// Runs five seconds of star emission up front, before the first frame.
    	starField.update(5.0f);  // Pre-advance the star field
    	
    	// The fonts are rebuilt on every onReady, and loadTextures calls scoreText.loadShaders, so
    	// they must exist before the first draw.
    	scoreText = new FontText("0", "score", 1024, context);
    	oneUpLabel = new FontText("1UP", "score", 1024, context);
    	highScoreText = new FontText("0", "score", 1024, context);
    	highScoreLabel = new FontText("HIGH SCORE", "score", 1024, context);
    	// A HUD from an earlier onReady makes way for the new one.
    	if (hud != null)
    		hud.die();
    	hud = new Hud();

    	backgroundScene.add(hud);
	}

    private boolean wasLandscape;
    private final Display display;

	private final StarFieldEmitter starField = new StarFieldEmitter();
	// Set by the preference callback on another thread, and cleared before the change is applied,
	// so a change made meanwhile is applied on the next frame.
	private volatile boolean settingsDirty = false;
	private volatile boolean texturesDirty = true;
    
    @Override
    public void draw() {
    	if (settingsDirty) {
    		settingsDirty = false;
    		// Rebuilding the layout restarts the formation, because setFormationType kills the
    		// current ships.
    		applyEnemyLayout();	
    	}
    	
        if (texturesDirty) {
    		texturesDirty = false;
    		// A theme change alters the texture names, so the whole texture set is dropped and
    		// loaded again.
    		subsystems.textures.clear();
    		loadTextures();
        }
    	
        float delta;
		frameTimer.tick();
		delta = frameTimer.delta;
		// Paused frames are still drawn, but nothing moves because every update receives zero
		// time.
		if (paused) delta = 0;
				
		// The fleet may spawn into gameScene before the scene updates, and the camera is updated
		// last, so this frame's matrix reflects its new position.
		enemyFleet.update(delta, gameScene);
		gameScene.update(delta);	
		updateCamera(delta);

		subsystems.setCamera(cameraMatrix);
		
        // Clear the previous frame's contents.
    	GL20.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

    	GL20.gl.glDisable(GL10.GL_BLEND);
    	
    	GL20.gl.glEnable(GL10.GL_BLEND);
		// Stars blend additively, and afterwards the premultiplied-alpha blend used by the rest of
		// the scene is restored.
		GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);  // Additive.
		starField.update(delta);
        starField.draw(subsystems, 0, -18.0f, 35);
    	GL20.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Depth testing is on only for the retro3d theme and is switched off again before the HUD
		// is drawn.
		if (isRetro3d())
			GL20.gl.glEnable(GL10.GL_DEPTH_TEST);
		gameScene.draw(subsystems);

		if (isRetro3d())
			GL20.gl.glDisable(GL10.GL_DEPTH_TEST);

		// While the HUD is hidden, its scene is neither laid out nor updated.
		if (showHud) {
	        Hud.layoutLabels(topHudOffset, bottomHudOffset, getAspectRatio(), isLandscape());
			backgroundScene.update(delta);
			backgroundScene.draw(subsystems);
		}
    }
	
	@Override
    protected void onViewportChanged() {
		super.onViewportChanged();

		if (isLandscape() != wasLandscape) {  // Our orientation changed, which requires the enemy formation and stuff to readjust to match the screen.
			if (enemyFleet != null)
				enemyFleet.adjustOffsets(showHud, isLandscape());
			if (heroShip != null)
				heroShip.setLaneLimits(showHud, isLandscape());
			wasLandscape = isLandscape();
		}
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// The key is ignored, so any change re-applies every preference; applyHudOffsets runs
		// before applyWeaponPrefs because the latter reads showHud.
		applyCameraScroll(prefs);
		applyCameraSpeed(prefs);
		applyHudOffsets(prefs);
		applyWeaponPrefs(prefs);
		applyEnemyPrefs(prefs);
		applyTheme(prefs);
		applyScoreIndicators(prefs);
		// The enemy layout is rebuilt later in draw, not inside this callback.
		settingsDirty = true;
	}

	private void applyTheme(SharedPreferences prefs) {
		String newTheme = prefs.getString("pref_theme",
				context.getResources().getString(R.string.pref_theme_default));
		// Textures are reloaded only when the theme actually changes.
		if (!newTheme.contentEquals(theme)) {
			texturesDirty = true;
			theme = newTheme;
			if (heroShip != null)
				heroShip.loadTextures();
		}
	}

	private void applyEnemyLayout() {
		if (enemyFleet != null) {
    		// Uses the stored wasLandscape, which onViewportChanged keeps in step with the screen.
    		enemyFleet.adjustOffsets(showHud, wasLandscape);
    		enemyFleet.setFormationType(enemyFormation, wasLandscape);
    		enemyFleet.setTintColor(enemyWeaponColor);
		}
	}

	public void loadTextures() {
    	// Pre-load certain textures we know we will use very soon.
		if (TextUtils.equals(theme, "retro3d")) {
			subsystems.textures.load("heroship_retro3d_texture", false, false);
			for (String variant : EnemyShip.VARIANTS) {
				subsystems.textures.load("enemyship" + variant + "_retro3d_texture", false, false);
			}
		} else {
	    	subsystems.textures.load("heroship_" + theme, false, true);
			for (String variant : EnemyShip.VARIANTS) {
				subsystems.textures.load("enemyship" + variant + "_" + theme, false, true);
			}
		}
		subsystems.textures.load("laser_" + theme, false, true);
		subsystems.textures.load("star", false, true);
		subsystems.textures.load("bullet_" + theme, false, true);
    	subsystems.textures.load("green", false, true);
    	subsystems.textures.load("red", false, true);
		// Needs the scoreText that onReady creates.
		scoreText.loadShaders(subsystems);
	}
}
