/*
 * Turns a command number typed into an EditText into a JSON remote-control message and passes the
 * parsed result to AgoraRemoteControlApi. buildCommandJson maps each number from 0 to 10 to a
 * fixed action and value, stamped with the current time. sendCommand parses the text, builds the
 * JSON, deserializes it with RemoteInfoTypeToken, and forwards the content and data type. Bad
 * input surfaces as a short toast.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;

public class RemoteControlTestDialog {
  private static final String TAG = "RemoteControlTestDialog";

  public static void showDialog(Context context) {}

  private static String buildCommandJson(int command) {
    // Stays empty for any number outside 0 to 10, which the default branch leaves untouched.
    String cmdStr = "";
    switch (command) {
      // Cases 0 and 1 differ only in the lock value, 1 or 0; both use DataType 217.
      case 0:
        cmdStr =
            "{   \"Content\":{      \"action\":\"lockScreen\",      \"value\":{         \"lock\":1"
                + "      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":217}";
        break;
      case 1:
        cmdStr =
            "{   \"Content\":{      \"action\":\"lockScreen\",      \"value\":{         \"lock\":0"
                + "      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":217}";
        break;
      // Case 2 sends the fixed values height 1080 and fps 30 with DataType 215.
      case 2:
        cmdStr =
            "{   \"Content\":{      \"action\":\"resolutionFps\",      \"value\":{         "
                + "\"height\":1080,         \"fps\":30      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":215}";
        break;
      // Cases 3 and 4 send the white balance values (temp 6000, tint 0; or auto 1) with DataType
      // 216 and 218.
      case 3:
        cmdStr =
            "{   \"Content\":{      \"action\":\"whiteBalance\",      \"value\":{         "
                + "\"temp\":6000,         \"tint\":0      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":216}";
        break;
      case 4:
        cmdStr =
            "{   \"Content\":{      \"action\":\"whiteBalanceAuto\",      \"value\":{         "
                + "\"auto\":1      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":218}";
        break;
      // Cases 5 to 8 send switchCamera with positions 1, 0, 3 and 4, all with DataType 219.
      case 5:
        cmdStr =
            "{   \"Content\":{      \"action\":\"switchCamera\",      \"value\":{         "
                + "\"position\":1      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":219}";
        break;
      case 6:
        cmdStr =
            "{   \"Content\":{      \"action\":\"switchCamera\",      \"value\":{         "
                + "\"position\":0      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":219}";
        break;
      case 7:
        cmdStr =
            "{   \"Content\":{      \"action\":\"switchCamera\",      \"value\":{         "
                + "\"position\":3      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":219}";
        break;
      case 8:
        cmdStr =
            "{   \"Content\":{      \"action\":\"switchCamera\",      \"value\":{         "
                + "\"position\":4      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":219}";
        break;
      // Cases 9 and 10 send defaultView with display 0 or 1, with DataType 220.
      case 9:
        cmdStr =
            "{   \"Content\":{      \"action\":\"defaultView\",      \"value\":{         "
                + "\"display\":0      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":220}";
        break;
      case 10:
        cmdStr =
            "{   \"Content\":{      \"action\":\"defaultView\",      \"value\":{         "
                + "\"display\":1      },      \"timestamp\":"
                + System.currentTimeMillis()
                + "   },   \"DataType\":220}";
        break;
      default:
        break;
    }
    // Logs the final string, which is empty for an unmatched number.
    Logger4.debug(TAG, "getCommandStr: " + "command = " + cmdStr);
    return cmdStr;
  }

  private static void sendCommand(
      EditText editText, Context context, DialogInterface dialog, int which) {
    String inputCommand = editText.getText().toString();
    try {
      // Integer.parseInt throws NumberFormatException for empty or non-numeric text, which the
      // first catch below turns into a toast.
      String cmd = buildCommandJson(Integer.parseInt(inputCommand));

      // The token carries the full parameterized type, so the content is read as
      // TVUCCRemoteInfo.Content, and the cast below depends on that.
      TVUCCRemoteInfo info =
          TVUCCRemoteInfo.fromJson(cmd, new RemoteInfoTypeToken().getType());

      int commandType = info.getDataType();

      TVUCCRemoteInfo.Content content = (TVUCCRemoteInfo.Content) info.getContent();

      // DataType from the JSON, for example 219 for the switchCamera cases, travels alongside the
      // content.
      AgoraRemoteControlApi.getInstance().parseCommand(content, commandType);
    } catch (NumberFormatException e) {
      Toast.makeText(context, "Please input command number from 0 to 10", Toast.LENGTH_SHORT)
          .show();
    } catch (JsonSyntaxException e) {
      Toast.makeText(context, "wrong json format", Toast.LENGTH_SHORT).show();
    }
  }
}
