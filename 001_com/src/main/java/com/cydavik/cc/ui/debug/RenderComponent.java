package com.cydavik.cc.ui.debug;

/**
 * Target that receives text to be rendered.
 */
public interface RenderComponent {

    /**
     * Render the given text.
     *
     * @param text The text to render.
     */
    void renderText(String text);

}
