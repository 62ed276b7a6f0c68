package com.gardario.android.anywhere.vision;

/**
 * Base for overlay graphics that take results of type T through onResult and carry an int mode.
 */
public abstract class OverlayTask<T> extends GraphicOverlay.Graphic {

    private int mode;

    OverlayTask(GraphicOverlay overlay) {
        super(overlay);
    }

    abstract void onResult(T result);

    protected int getMode(){
        return this.mode;
    }

    void setMode2(int mode){
        this.mode = mode;
    }

}
