/*
 * Renderer shared assets that hold nothing, so destroying them does nothing.
 */
package app.watchface

import androidx.wear.watchface.Renderer

/** What a face's renderer makes once before its first frame (the renderer's shared assets). */
class RenderState : Renderer.SharedAssets {
    override fun onDestroy() {}
}
