/*
 * Daydream entry point that hands the engine a SpaceBattleRenderer built with the context that
 * AndroidResources returns.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.AndroidResources;
import valrarix._engine30.BaseDreamService;
import valrarix._engine30.BaseRenderer;

/**
 * Daydream service for Space Battle
 *
 */
public class DreamService extends BaseDreamService {
    @Override
    protected BaseRenderer createRenderer() {
        return new SpaceBattleRenderer(AndroidResources.getContext());
    }
}
