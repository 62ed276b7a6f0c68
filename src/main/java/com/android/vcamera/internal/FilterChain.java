package com.android.vcamera.internal;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The GL filters of a renderer by filter id (4 the 3D LUT, 32 the BT.2020 to P3 conversion), each
 * drawing into its own target of the chain's size. Guarded by its own lock.
 */
public final class FilterChain {
    public Context context;
    public final HashMap<Integer, GlProgram> filters = new HashMap<>();
    public final ArrayList<Integer> order = new ArrayList<>();
    public int width;
    public int height;

    /**
     * Frees every filter's GL objects; the next setSize builds them again.
     */
    public synchronized void reset() {
        for (Integer id : order) {
            filters.get(id).release();
        }
    }

    public synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        for (Integer id : order) {
            filters.get(id).setup(width, height);
        }
    }

    /**
     * Runs the filter with the given id on texture and returns its output; without that filter,
     * or while it has no program yet, returns texture.
     */
    public synchronized int apply(int id, float[] mvpMatrix, int texture) {
        GlProgram program = filters.get(id);
        if (program == null) {
            return texture;
        }
        if (program.programId == 0) {
            program.setup(width, height);
        }
        if (program.programId == 0) {
            return texture;
        }
        return program.draw(texture, mvpMatrix);
    }

    public synchronized void setParameter(int index, Object value) {
        GlProgram program = filters.get(index);
        if (program != null) {
            program.setParameter(value);
        }
    }
}
