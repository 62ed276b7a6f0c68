/*
 * A NamedOption that matches one exact int sequence; its single-code and range checks always
 * answer false.
 */
package com.android.vcamera.internal;

public final class FixedSequenceMatcher extends NamedOption
{
    final int[] sequence;
    final int sequenceLength;

    FixedSequenceMatcher(String name, int initialValue, int[] sequence, int sequenceLength)
    {
        super(name, initialValue);
        // Sequences shorter than three are rejected at construction.
        if (sequenceLength < 3)
        {
            throw new IllegalArgumentException("Qlen must >= 3");
        }
        // The array is stored by reference, so later changes made by the caller change what
        // matches.
        this.sequence = sequence;
        this.sequenceLength = sequenceLength;
    }

    @Override
    public boolean isValid(int code)
    {
        return false;
    }

    @Override
    public boolean isInRange(int lower, int upper)
    {
        return false;
    }

    @Override
    public boolean matches(int[] values, int length)
    {
        // Length must equal sequenceLength, then elements are compared one by one. With sequence
        // {1,2,3}, only {1,2,3} with length 3 matches.
        if (length != sequenceLength)
        {
            return false;
        }
        for (int i = 0; i < length; i++)
        {
            if (values[i] != sequence[i])
            {
                return false;
            }
        }

        return true;
    }
}
