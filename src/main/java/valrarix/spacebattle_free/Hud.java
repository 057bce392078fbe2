/*
 * Draws the score, high score and remaining lives as text and ship icons. The constructor takes
 * the shared FontText objects from SpaceBattleRenderer and labels them, update refreshes the
 * numbers from PlayerShip's static counters each frame, and draw places everything at positions
 * computed by layoutLabels. Those positions are static, so layoutLabels must run before draw for
 * the layout to hold, and every Hud shares them.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.FontText;
import valrarix._engine30.GL20;
import valrarix._engine30.ShaderProgram;
import valrarix._engine30.SubsystemGroup;
import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

public class Hud extends Thing {

    static FontText highScoreLabel;
    static FontText scoreText;

    static FontText oneUpLabel;
    static FontText highScoreText;
    static Vector3 scorePos = new Vector3();
    static Vector3 highScorePos = new Vector3();
    static Vector3 livesPos = new Vector3();
    private float labelOffsetY = 1;
    private String oneUpText = "1UP";
    private String highScoreTitle = "HIGH SCORE";
    private float textScale = 0.055f;
    
    public Hud() {

        scoreText = SpaceBattleRenderer.scoreText;
        scoreText.setText(Integer.toString(PlayerShip.score));
        oneUpLabel = SpaceBattleRenderer.oneUpLabel;
        oneUpLabel.setColor(1, 0, 0, 1);
        oneUpLabel.setText(oneUpText);
        highScoreText = SpaceBattleRenderer.highScoreText;
        highScoreText.setText(Integer.toString(PlayerShip.highScore));
        highScoreLabel = SpaceBattleRenderer.highScoreLabel;
        highScoreLabel.setColor(1, 0, 0, 1);
        highScoreLabel.setText(highScoreTitle);

        tag = "hud";
        // The 180-degree turn about z is passed to every label draw call.
        rotation.setAxisAngle(0, 0, 1, 180);
    }

    /**
     * Positions are static and shared by every Hud; the landscape layout uses a smaller z range.
     */
    static void layoutLabels(float labelsTop, float labelsBottom, float aspectRatio, boolean landscape) {

        // Portrait and landscape differ only in constants. Worked portrait example: aspectRatio
        // 0.5 and cameraSway 0 put the score at x 5, the high score at x -3.5 and the lives at x
        // 4.5.
        if (landscape == false) {
            float offset = SpaceBattleRenderer.cameraSway + 10f * aspectRatio;
            scorePos.set(offset, 0, 14.5f + labelsTop);
            offset = SpaceBattleRenderer.cameraSway - 7f * aspectRatio;
            highScorePos.set(offset, 0, 14.5f + labelsTop);
            offset = SpaceBattleRenderer.cameraSway + 9f * aspectRatio;
            livesPos.set(offset, 0, -15.5f + labelsBottom);
        } else {
            float offset = SpaceBattleRenderer.cameraSway + 7f * aspectRatio;
            scorePos.set(offset, 0, 9 + labelsTop);
            offset = SpaceBattleRenderer.cameraSway - 6f * aspectRatio;
            highScorePos.set(offset, 0, 9 + labelsTop);
            offset = SpaceBattleRenderer.cameraSway + 7f * aspectRatio;
            livesPos.set(offset, 0, -10.5f + labelsBottom);
        }
    }

    public void drawShipIcon(SubsystemGroup ss, float x, float y, float z) {

        GL20.gl.glEnable(GL20.GL_BLEND);
        // Blending with GL_ONE and ONE_MINUS_SRC_ALPHA treats the icon texture as premultiplied
        // alpha.
        GL20.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        ss.resetTransform();
        // Translate comes before scale, so x, y and z are world units like the labels' positions.
        ss.translate(x, y, z);
        ss.scale(textScale, textScale, textScale);

        ShaderProgram shader = ss.shaders.get("simple");
        ss.useShader(shader);
        shader.setTexture(15, 0);

        ss.textures.bind("heroship_" + SpaceBattleRenderer.theme);
        ss.drawMesh(ss.meshes.get("plane_16x16"));
    }

    @Override
    public void update(float elapsed) {

        // Text is refreshed before super.update so the frame shows current numbers.
        scoreText.setText(Integer.toString(PlayerShip.score));
        highScoreText.setText(Integer.toString(PlayerShip.highScore));
        super.update(elapsed);
    }

    @Override
    public void draw(SubsystemGroup ss) {

        scoreText.draw(ss, scorePos.x, scorePos.y, scorePos.z, rotation, true);
        // Each title sits labelOffsetY (1) beyond its number along z.
        oneUpLabel.draw(ss, scorePos.x, scorePos.y, scorePos.z + labelOffsetY, rotation, true);
        highScoreText.draw(ss, highScorePos.x, highScorePos.y, highScorePos.z, rotation, true);
        highScoreLabel.draw(ss, highScorePos.x, highScorePos.y, highScorePos.z + labelOffsetY, rotation, true);

        // One ship icon per remaining life
        float lx = -5;
        // Icons step down in x by 1.25: with livesPos.x 0 and two lives, they land at x 5 and
        // 3.75.
        for (int i = 0; i < PlayerShip.lives; i++) {
            drawShipIcon(ss, livesPos.x - lx, livesPos.y, livesPos.z);
            lx += 1.25f;
        }
    }
}
