// Stand-in for io.rong.imlib.model.MessageContent (Rong IMLib 2.x): the base of message contents.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
}
