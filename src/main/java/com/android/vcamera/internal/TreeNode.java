/*
 * Abstract node whose subclasses return their child nodes, or null.
 */
package com.android.vcamera.internal;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Tree node.
 */
public abstract class TreeNode {
    abstract @Nullable public List<TreeNode> getChildren();
}
