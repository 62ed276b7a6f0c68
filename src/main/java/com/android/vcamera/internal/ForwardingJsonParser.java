/*
 * Wraps another parser and forwards every overridden call to it, so the wrapper keeps no token
 * position, buffer or feature state of its own. Each method returns the delegate's result and lets
 * its exceptions through unchanged; f, g and skipChildren differ only in that they call the
 * delegate and then return this wrapper. Subclasses can override single methods and reach the
 * wrapped parser through the protected delegate field, which is not final and can be replaced.
 */
package com.android.vcamera.internal;

import com.fasterxml.jackson.core.Base64Variant;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

public class ForwardingJsonParser extends JsonParser {
    /**
     * Target of every call; nothing checks it for null, so a null value makes any forwarded call
     * throw NullPointerException.
     */
    protected JsonParser delegate;

    public ForwardingJsonParser(JsonParser jsonParser) {
        // Stores the parser as given; the wrapper adds no setup, so features and position stay
        // whatever the delegate already had.
        this.delegate = jsonParser;
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonPathNode A() {
        // Returns the delegate's JsonPathNode itself; nothing here copies or wraps it.
        return this.delegate.A();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public StreamContext B() {
        return this.delegate.B();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public short getShortValue() throws IOException, JsonParseException {
        // Value getters like this read the delegate's current position, so they also reflect moves
        // made directly on the delegate rather than through this wrapper.
        return this.delegate.getShortValue();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public String D() throws IOException, JsonParseException {
        return this.delegate.D();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public char[] getTextCharacters() throws IOException, JsonParseException {
        // Hands back the delegate's array as it is; this wrapper makes no copy.
        return this.delegate.getTextCharacters();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int F() throws IOException, JsonParseException {
        return this.delegate.F();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int G() throws IOException, JsonParseException {
        return this.delegate.G();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonLocation H() {
        return this.delegate.H();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean I() throws IOException, JsonParseException {
        return this.delegate.I();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean getValueAsBoolean(boolean z) throws IOException, JsonParseException {
        // The default is passed through unchanged, so whether it is returned is decided by the
        // delegate alone; the other methods below that take a default value work the same way.
        return this.delegate.getValueAsBoolean(z);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public double K() throws IOException, JsonParseException {
        return this.delegate.K();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public double getValueAsDouble(double d) throws IOException, JsonParseException {
        // Same pass-through of the default as getValueAsBoolean, for doubles.
        return this.delegate.getValueAsDouble(d);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int M() throws IOException, JsonParseException {
        return this.delegate.M();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int N(int i) throws IOException, JsonParseException {
        return this.delegate.N(i);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public long O() throws IOException, JsonParseException {
        return this.delegate.O();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public long P(long j) throws IOException, JsonParseException {
        return this.delegate.P(j);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public String Q() throws IOException, JsonParseException {
        return this.delegate.Q();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public String getValueAsString(String str) throws IOException, JsonParseException {
        return this.delegate.getValueAsString(str);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean S() {
        return this.delegate.S();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean T() {
        return this.delegate.T();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean isEnabled(JsonParser.Feature feature) {
        // Reads the delegate's feature set, the same one that f and g change, so the wrapper and
        // the delegate report identical settings.
        return this.delegate.isEnabled(feature);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonToken b0() throws IOException, JsonParseException {
        return this.delegate.b0();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean c(StreamContext streamContext) {
        return this.delegate.c(streamContext);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonToken c0() throws IOException, JsonParseException {
        return this.delegate.c0();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public void close() throws IOException {
        // Closes the wrapped parser itself; afterwards isClosed reports the delegate's state and
        // any further read goes to the closed delegate.
        this.delegate.close();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public void d() {
        this.delegate.d();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public void overrideCurrentName(String str) {
        // Changes the name on the delegate, so code holding the delegate directly sees it as well.
        this.delegate.overrideCurrentName(str);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int readBinaryValue(Base64Variant base64Variant, OutputStream outputStream) throws IOException, JsonParseException {
        // The delegate writes the bytes straight into the caller's stream; its int result is
        // returned as is.
        return this.delegate.readBinaryValue(base64Variant, outputStream);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonParser f(JsonParser.Feature feature) {
        this.delegate.f(feature);
        // Returns this wrapper instead of the delegate's result, so chained calls keep passing
        // through any methods a subclass overrides.
        return this;
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonParser g(JsonParser.Feature feature) {
        this.delegate.g(feature);
        // Same as f: the delegate is changed and the wrapper is returned.
        return this;
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public BigInteger getBigIntegerValue() throws IOException, JsonParseException {
        return this.delegate.getBigIntegerValue();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean isClosed() {
        return this.delegate.isClosed();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public byte[] getBinaryValue(Base64Variant base64Variant) throws IOException, JsonParseException {
        return this.delegate.getBinaryValue(base64Variant);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean k() throws IOException, JsonParseException {
        return this.delegate.k();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public byte getByteValue() throws IOException, JsonParseException {
        return this.delegate.getByteValue();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public ObjectCodec m() {
        return this.delegate.m();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonLocation n() {
        return this.delegate.n();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public boolean n0() {
        return this.delegate.n0();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public String o() throws IOException, JsonParseException {
        return this.delegate.o();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public void o0(ObjectCodec objectCodec) {
        // The codec is set on the delegate; m then returns whatever the delegate holds.
        this.delegate.o0(objectCodec);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonToken p() {
        return this.delegate.p();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public void p0(StreamContext streamContext) {
        this.delegate.p0(streamContext);
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public BigDecimal getDecimalValue() throws IOException, JsonParseException {
        return this.delegate.getDecimalValue();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonParser skipChildren() throws IOException, JsonParseException {
        this.delegate.skipChildren();
        // Returning this rather than the delegate keeps the caller on the wrapper after skipping.
        return this;
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public double r() throws IOException, JsonParseException {
        return this.delegate.r();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public Object s() throws IOException, JsonParseException {
        return this.delegate.s();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public float getFloatValue() throws IOException, JsonParseException {
        return this.delegate.getFloatValue();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public Object u() {
        return this.delegate.u();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public int v() throws IOException, JsonParseException {
        return this.delegate.v();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public Version version() {
        // Reports the delegate's version, not a version of this wrapper.
        return this.delegate.version();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonToken w() {
        return this.delegate.w();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public long x() throws IOException, JsonParseException {
        return this.delegate.x();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public JsonParser.NumberType getNumberType() throws IOException, JsonParseException {
        return this.delegate.getNumberType();
    }

    @Override // com.fasterxml.jackson.core.JsonParser
    public Number z() throws IOException, JsonParseException {
        return this.delegate.z();
    }
}
