/*
 * Abstract base for a streaming JSON generator. It holds the feature bitmask, an optional codec, a
 * closed flag and the output context, and it routes higher-level writes onto abstract lower-level
 * calls. W and writeTree hand objects to the codec when one is set, and W otherwise falls back to
 * writeObjectFallback for plain wrapper types. c copies the parser's current token as a single
 * generator call, and d copies a whole object or array by recursing down to c. The toggles e and f
 * keep the cached writeNumbersAsStrings flag in step with the bitmask that n reads.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.Base64Variant;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseJsonGenerator extends JsonGenerator {

    // Stream output context
    protected JsonPathNode2 outputContext;
    /**
     * May be null: W then falls back to writeObjectFallback, and writeTree throws
     * IllegalStateException for a non-null tree.
     */
    protected ObjectCodec codec;
    /**
     * Cached copy of the WRITE_NUMBERS_AS_STRINGS bit, filled in the constructor and updated by e
     * and f; changing features directly leaves it stale.
     */
    protected boolean writeNumbersAsStrings;
    /**
     * Bitmask of enabled features: n tests it, e clears bits and f sets them.
     */
    protected int features;
    protected boolean closed;

    protected BaseJsonGenerator(int features, ObjectCodec objectCodec) {
        this.features = features;
        outputContext = JsonPathNode2.root();
        codec = objectCodec;
        // n reads this.features, so this line must come after the assignment above.
        writeNumbersAsStrings = n(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS);
    }

    @Override
    public void G(EncodingBuffer encodedBuffer)
            throws IOException, JsonGenerationException {
        // Follows the same path as k0, but the buffer's value goes to H instead of l0.
        H(encodedBuffer.getValue());
    }

    @Override
    public void W(Object pojo)
            throws IOException, JsonProcessingException {
        if (pojo == null) {
            I();
            return;
        }
        if (codec != null) {
            codec.writeValue(this, pojo);
            return;
        }
        writeObjectFallback(pojo);
    }

    @Override
    public final void c(JsonParser p)
            throws IOException, JsonProcessingException {
        // Makes one generator call for the parser's current token and does not advance the parser;
        // d builds on it for whole objects and arrays.
        JsonToken t = p.p();
        // A null token is rejected here because a switch on a null enum throws
        // NullPointerException; throwGenerationFailure always throws, so the switch is not
        // reached.
        if (t == null) {
            throwGenerationFailure("No current event to copy");
        }

        switch (t) {
            case START_OBJECT:
                j0();
                return;
            case END_OBJECT:
                F();
                return;
            case START_ARRAY:
                i0();
                return;
            case END_ARRAY:
                E();
                return;
            case FIELD_NAME:
                H(p.o());
                return;
            case VALUE_STRING:
                if (p.T()) {
                    m0(p.E(), p.G(), p.F());
                } else {
                    l0(p.D());
                }
                return;
            case VALUE_NUMBER_INT:
                // Integer values are split by p.y(): INT and BIG_INTEGER have their own calls, and
                // every other kind is read through p.x().
                switch (p.y()) {
                    case INT:
                        M(p.v());
                        return;
                    case BIG_INTEGER:
                        writeNumber(p.h());
                        return;
                    default:
                        writeNumber(p.x());
                        return;
                }
            case VALUE_NUMBER_FLOAT:
                // Likewise, BIG_DECIMAL and FLOAT have their own readers, and any other floating
                // kind is read through p.r().
                switch (p.y()) {
                    case BIG_DECIMAL:
                        writeNumber(p.q());
                        return;
                    case FLOAT:
                        writeNumber(p.t());
                        return;
                    default:
                        writeNumber(p.r());
                        return;
                }
            case VALUE_TRUE:
                writeBoolean(true);
                return;
            case VALUE_FALSE:
                writeBoolean(false);
                return;
            case VALUE_NULL:
                I();
                return;
            case VALUE_EMBEDDED_OBJECT:
                W(p.s());
                return;
            // Any token not listed above ends in throwInternalError.
            default:
                throwInternalError();
        }
    }

    @Override
    public void close()
            throws IOException {
        // Only sets the flag; flush is not called here.
        closed = true;
    }

    @Override
    public final void d(JsonParser p)
            throws IOException, JsonProcessingException {
        // Copies the current token and, for a start token, everything up to its matching end,
        // leaving the parser on that end token; a leading FIELD_NAME goes to H and the parser
        // moves on to its value. Example with {"a":[1]} at START_OBJECT: j0 runs, then b0 gives
        // FIELD_NAME, whose recursion calls H("a") and then i0 for the array; c writes 1,
        // END_ARRAY ends the inner loop with E, and END_OBJECT ends the outer loop with F.
        JsonToken t = p.p();
        if (t == JsonToken.FIELD_NAME) {
            H(p.o());
            t = p.b0();
        }
        switch (t) {
            case START_OBJECT:
                j0();
                while (p.b0() != JsonToken.END_OBJECT) {
                    d(p);
                }
                F();
                break;
            case START_ARRAY:
                i0();
                while (p.b0() != JsonToken.END_ARRAY) {
                    d(p);
                }
                E();
                break;
            default:
                c(p);
        }
    }

    @Override
    public JsonGenerator e(JsonGenerator.Feature f) {
        // Clears the bit and undoes the side effect that f applies: the cached number flag goes
        // false, and ESCAPE_NON_ASCII passes 0 to q; other features only change the mask.
        features &= ~f.c();
        switch (f) {
            case WRITE_NUMBERS_AS_STRINGS:
                writeNumbersAsStrings = false;
                break;
            case ESCAPE_NON_ASCII:
                q(0);
                break;
        }
        return this;
    }

    @Override
    public JsonGenerator f(JsonGenerator.Feature f) {
        // Sets the bit, sets the cached flag for WRITE_NUMBERS_AS_STRINGS, and passes 127 to q for
        // ESCAPE_NON_ASCII.
        features |= f.c();
        switch (f) {
            case WRITE_NUMBERS_AS_STRINGS:
                writeNumbersAsStrings = true;
                break;
            case ESCAPE_NON_ASCII:
                q(127);
                break;
        }
        return this;
    }

    /**
     * Called before a value is written.
     *
     * @param typeMsg Description of the write, used in error messages.
     */
    protected abstract void verifyValueWrite(String typeMsg)
            throws IOException, JsonGenerationException;

    @Override
    public void f0(String text)
            throws IOException, JsonGenerationException {
        // verifyValueWrite runs before the text reaches b0, so a subclass can throw before
        // anything is handed on; g0 and h0 keep the same order.
        verifyValueWrite("write raw value");
        b0(text);
    }

    @Override
    public void g0(String text, int offset, int len)
            throws IOException, JsonGenerationException {
        verifyValueWrite("write raw value");
        c0(text, offset, len);
    }

    @Override
    public final ObjectCodec h() {
        return codec;
    }

    @Override
    public void h0(char[] text, int offset, int len)
            throws IOException, JsonGenerationException {
        verifyValueWrite("write raw value");
        d0(text, offset, len);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void k0(EncodingBuffer encodedBuffer)
            throws IOException, JsonGenerationException {
        l0(encodedBuffer.getValue());
    }

    @Override
    public final boolean n(JsonGenerator.Feature f) {
        // True when any bit of f.c() is set in the mask.
        return (features & f.c()) != 0;
    }

    @Override
    public void writeTree(TreeNode rootNode)
            throws IOException, JsonProcessingException {
        // Unlike W, there is no fallback here: a non-null tree needs a codec.
        if (rootNode == null) {
            I();
        } else {
            if (codec == null) {
                throw new IllegalStateException(
                        "No ObjectCodec defined for the generator, can not serialize JsonNode-based trees");
            }
            codec.writeValue(this, rootNode);
        }
    }

    @Override
    public JsonGenerator setCodec(ObjectCodec codec1) {
        this.codec = codec1;
        return this;
    }

    protected void throwGenerationFailure(String msg)
            throws JsonGenerationException {
        throw new JsonGenerationException(msg);
    }

    protected final void throwNeverExecuted() {
        throw new RuntimeException("Internal error: this code path should never get executed");
    }

    protected void throwInternalError() {
        throw new RuntimeException("Internal error: should never end up through this code path");
    }

    protected void throwUnsupported() {
        throw new UnsupportedOperationException("Operation not supported by generator of type " + getClass().getName());
    }

    /**
     * Installs a default pretty printer unless one is already set.
     */
    @Override
    public JsonGenerator u() {
        if (l() != null) {
            return this;
        }
        return setPrettyPrinter(new DefaultPrettyPrinter());
    }

    @Override
    public int writeBinary(Base64Variant b64variant, InputStream data, int bufferLength)
            throws IOException, JsonGenerationException {
        // throwUnsupported always throws, so the return below is never reached.
        throwUnsupported();
        return 0;
    }

    /**
     * Writes simple wrapper types directly when no codec is available.
     */
    protected void writeObjectFallback(Object value)
            throws IOException, JsonGenerationException {
        if (value == null) {
            I();
            return;
        } else if (value instanceof String) {
            l0((String) value);
            return;
        } else if (value instanceof Number) {
            // Subtypes are tested in order: Short and Byte widen to int and go to M like Integer
            // and AtomicInteger, and a Number of any other class leaves this branch and reaches
            // the throw at the end.
            Number n = (Number) value;
            if (n instanceof Integer) {
                M(n.intValue());
                return;
            } else if (n instanceof Long) {
                writeNumber(n.longValue());
                return;
            } else if (n instanceof Double) {
                writeNumber(n.doubleValue());
                return;
            } else if (n instanceof Float) {
                writeNumber(n.floatValue());
                return;
            } else if (n instanceof Short) {
                M(n.shortValue());
                return;
            } else if (n instanceof Byte) {
                M(n.byteValue());
                return;

            } else if (n instanceof BigInteger) {
                writeNumber((BigInteger) n);
                return;
            } else if (n instanceof BigDecimal) {
                writeNumber((BigDecimal) n);
                return;

            } else if (n instanceof AtomicInteger) {
                M(((AtomicInteger) n).get());
                return;
            } else if (n instanceof AtomicLong) {
                writeNumber(((AtomicLong) n).get());
                return;
            }
        } else if (value instanceof byte[]) {
            writeBinary((byte[]) value);
            return;

        } else if (value instanceof Boolean) {
            writeBoolean((Boolean) value);
            return;
        } else if (value instanceof AtomicBoolean) {
            writeBoolean(((AtomicBoolean) value).get());
            return;
        }
        // Reached by every type not matched above; the message names the runtime class.
        throw new IllegalStateException("No ObjectCodec defined for the generator, can only serialize simple wrapper types (type passed " + value.getClass().getName() + ")");
    }

    @Override
    public abstract void flush()
            throws IOException;

    protected abstract void finishPending();

    @Override
    public final JsonPathNode2 j() {
        return outputContext;
    }

    @Override
    public Version version() {
        // The runtime class, not BaseJsonGenerator, is passed, so a subclass is looked up under
        // its own class.
        return VersionLookup.versionFor(getClass());
    }
}
