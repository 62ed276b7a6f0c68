/*
 * Declares ten callbacks, each writing part of a JSON document through a Jackson JsonGenerator;
 * writeLevel and writeIndex also take an int. This interface fixes no call order, and every method
 * may throw IOException.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public interface JsonWritable {
    void writeHeader(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeFooter(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeBody(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeMeta(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeItems(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeSummary(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeLevel(JsonGenerator generator, int level) throws IOException, JsonGenerationException;

    void writeTrailer(JsonGenerator generator) throws IOException, JsonGenerationException;

    void writeIndex(JsonGenerator generator, int index) throws IOException, JsonGenerationException;

    void writeExtras(JsonGenerator generator) throws IOException, JsonGenerationException;
}
