/*
 * Defines an abstract contract for converting between Jackson parsers and generators, tree nodes
 * and Java objects. Subclasses supply every operation except getFactory. Values are read one at a
 * time or as an iterator, and each form takes its target as a ResolvedType, a TypeReference or a
 * Class. writeValue serializes through a JsonGenerator. The tree methods create array and object
 * nodes, open a parser over a node, or bind a node to a class.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.TreeNode;

import java.io.IOException;
import java.util.Iterator;

public abstract class JsonCodec {
    protected JsonCodec() { }

    /**
     * Delegates to the deprecated getJsonFactory, so a subclass overrides only that method to
     * supply the factory.
     */
    public JsonFactory getFactory() { return getJsonFactory(); }

    @Deprecated
    public abstract JsonFactory getJsonFactory();

    public abstract <T extends TreeNode> T readTree(JsonParser p) throws IOException, JsonProcessingException;

    /**
     * Three read forms: by ResolvedType, by TypeReference, or by plain Class.
     */
    public abstract <T> T readValue(JsonParser p, com.fasterxml.jackson.core.type.ResolvedType valueType) throws IOException, JsonProcessingException;

    public abstract <T> T readValueRef(JsonParser p, com.fasterxml.jackson.core.type.TypeReference<?> valueTypeRef) throws IOException, JsonProcessingException;

    public abstract <T> T readValueClass(JsonParser p, Class<T> valueType) throws IOException, JsonProcessingException;

    /**
     * The iterator forms yield a sequence of values from one parser, and their three variants
     * mirror the single-value readers.
     */
    public abstract <T> Iterator<T> readValuesType(JsonParser jp, com.fasterxml.jackson.core.type.ResolvedType valueType) throws IOException, JsonProcessingException;

    public abstract <T> Iterator<T> readValuesRef(JsonParser jp, com.fasterxml.jackson.core.type.TypeReference<?> valueTypeRef) throws IOException, JsonProcessingException;

    public abstract <T> Iterator<T> readValuesClass(JsonParser jp, Class<T> valueType) throws IOException, JsonProcessingException;

    public abstract void writeValue(JsonGenerator gen, Object value) throws IOException, JsonProcessingException;

    public abstract TreeNode createArrayNode();

    public abstract TreeNode createObjectNode();

    /**
     * Returns a parser that walks an existing tree node, so tree content can go through the same
     * parser-based readers.
     */
    public abstract JsonParser createParser(TreeNode n);

    public abstract <T> T treeToValue(TreeNode n, Class<T> valueType) throws JsonProcessingException;
}
