/*
 * Base JSON generator that holds the escaping settings shared by concrete writers: an ASCII escape
 * table, optional custom CharacterEscapes, a highest unescaped character and a root value
 * separator. The constructor caps unescaped output at 127 when ESCAPE_NON_ASCII is enabled, and
 * setCharacterEscapes swaps the escape table used for ASCII characters. writeStringField is fixed
 * to write a field name followed by a string value.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;

public abstract class BaseJsonGenerator extends AbstractGenerator
{
    /**
     * Shared default table; setCharacterEscapes(null) resets outputEscapes to it.
     */
    protected static final int[] DEFAULT_ESCAPES = JsonCharTables.getEscapeTable();

    protected final IoContext ioContext;

    /**
     * Zero unless set; setHighestNonEscapedChar clamps negative inputs, so it is never negative.
     */
    protected int maxNonEscapedChar;
    protected CharacterEscapes charEscapes;
    protected int[] outputEscapes = DEFAULT_ESCAPES;
    protected EncodingBuffer prettyPrinter = DefaultPrettyPrinter.DEFAULT_ROOT_VALUE_SEPARATOR;

    public BaseJsonGenerator(IoContext ctxt, int stdFeatures, ObjectCodec codec) {
        super(stdFeatures, codec);
        ioContext = ctxt;

        if (isEnabled(JsonGenerator.Feature.ESCAPE_NON_ASCII)) {
            // 127 is the last ASCII code, so every non-ASCII character lies above the limit.
            setHighestNonEscapedChar(127);
        }
    }

    /*
    /**************************************************************
    /* Public API, accessors
    /**************************************************************
     */

    /**
     * The default implementation
     * returns a version obtained using version number registered using
     * {@link PackageVersions#versionFor}.
     */
    @Override
    public Version version() {
        return PackageVersions.versionFor(getClass());
    }

    @Override
    public CharacterEscapes getCharacterEscapes() {
        return charEscapes;
    }

    @Override
    public int getHighestEscapedChar() {
        // Returns the value stored by setHighestNonEscapedChar, or 0 if it was never set.
        return maxNonEscapedChar;
    }

    /*
    /**************************************************************
    /* Overrides for additional output methods
    /**************************************************************
     */

    /**
     * Writes the field name followed by the string value.
     */
    @Override
    public final void writeStringField(String fieldName, String value)
            throws IOException, JsonGenerationException
    {
        // The name must be written before its value, which is why the order is fixed here.
        writeFieldName(fieldName);
        writeString(value);
    }

    /*
    /**************************************************************
    /* Public API, config access, output,
    /* low-level I/O
    /**************************************************************
     */

    @Override
    public JsonGenerator setCharacterEscapes(CharacterEscapes esc)
    {
        charEscapes = esc;
        if (esc == null) { // revert to standard escapes
            outputEscapes = DEFAULT_ESCAPES;
        } else {
            // Custom escapes supply their own ASCII table, used in place of the default one.
            outputEscapes = esc.getEscapeCodesForAscii();
        }
        return this;
    }

    @Override
    public JsonGenerator setHighestNonEscapedChar(int charCode) {
        // Negative codes clamp to 0: -5 stores 0, while 200 stores 200.
        maxNonEscapedChar = (charCode < 0) ? 0 : charCode;
        return this;
    }

    @Override
    public JsonGenerator setRootValueSeparator(EncodingBuffer pp) {
        prettyPrinter = pp;
        return this;
    }
}
