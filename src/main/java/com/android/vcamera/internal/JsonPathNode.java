package com.android.vcamera.internal;

public abstract class JsonPathNode {

  /**
   * Node type reported as "ROOT".
   */
  protected static final int TYPE_ROOT = 0;

  /**
   * Node type reported as "ARRAY".
   */
  protected static final int TYPE_ARRAY = 1;

  /**
   * Node type reported as "OBJECT".
   */
  protected static final int TYPE_OBJECT = 2;

  public abstract JsonPathNode getParent();

  public abstract String getKey();

  protected int type;

  protected JsonPathNode() {
  }

  /**
   * May be negative. getIndex clamps it to zero while getDisplayIndex does not, e.g. index -1
   * gives 0 from both.
   */
  protected int index;

  /**
   * Returns the index, never below zero.
   */
  public final int getIndex() {
    return Math.max(index, 0);
  }

  public final int getDisplayIndex() {
    return index + 1;
  }

  /**
   * A type outside 0..2 is reported as "?" and is neither root, array nor object.
   */
  public final String getTypeName() {
    switch (type) {
      case TYPE_ROOT: return "ROOT";
      case TYPE_ARRAY: return "ARRAY";
      case TYPE_OBJECT: return "OBJECT";
      default: return "?";
    }
  }

  public final boolean isArray() {
    return type == TYPE_ARRAY;
  }

  public final boolean isObject() {
    return type == TYPE_OBJECT;
  }

  /**
   * Determines if the current node is a root node.
   * @return {@code true} if the current node is the root node.
   */
  public final boolean isRoot() {
    return type == TYPE_ROOT;
  }

}
