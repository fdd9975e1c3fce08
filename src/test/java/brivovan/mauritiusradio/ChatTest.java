/*
 * Robolectric tests of the chat layer opened by btnSlidingLayer. They cover the name dialog shown
 * on first opening or when editing the name, how names are stored in ChatPrefs and mirrored into
 * MainActivity.mUsername, and how sent messages return to the list. Helpers answer the latest
 * alert dialog and render one list row as "author: message", so each row can be checked against
 * the name in force when it was sent.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import brivovan.mauritiusradio.chat.MainActivity;
import brivovan.mauritiusradio.feature.R;

public class ChatTest extends AppTestSupport {
    private final SharedPreferences chatPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("ChatPrefs", 0);

    /** Answers the name dialog: types the text, if any, and taps the button. */
    private static String answerNameDialog(String typed, int button) {
        // Acts on whichever alert dialog was shown last, so it must be called right after the
        // action that opens the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(dialog).getTitle().toString();
        if (typed != null) {
            ((EditText) shadowOf(dialog).getView()).setText(typed);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    private static String row(ListView list, int position) {
        // Passes a null convertView to build a fresh row, so the result does not depend on which
        // rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + ": " + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void chatAsksForANameThenListsEveryMessageUnderItsAuthor() {
        TabbedActivity activity = startSynced();
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        assertEquals("Enter a username: ", answerNameDialog("Kevin", AlertDialog.BUTTON_POSITIVE));
        assertTrue(TabbedActivity.slidingLayer.isOpened());
        assertEquals("Kevin", chatPrefs.getString("username", null));

        EditText message = TabbedActivity.slidingLayer.findViewById(R.id.messageInput);
        ListView list = TabbedActivity.slidingLayer.findViewById(R.id.listMessages);
        // Counts the rows already present, and the checks below use offsets from this count.
        int before = list.getAdapter().getCount();
        message.setText("Bonzour");
        TabbedActivity.slidingLayer.findViewById(R.id.sendButton).performClick();
        // The field is cleared at once, while the row only arrives after the database reports the
        // child. The looper idle further down is what lets that report land.
        assertEquals("", message.getText().toString());

        TabbedActivity.slidingLayer.findViewById(R.id.btnEditName).performClick();
        assertEquals("Change username: ", answerNameDialog("Priya", AlertDialog.BUTTON_POSITIVE));
        message.setText("Hello");
        TabbedActivity.slidingLayer.findViewById(R.id.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, list.getAdapter().getCount());
        // The first message keeps the first name even though the name changed before it was
        // listed, because the author is fixed when the message is sent.
        assertEquals("Kevin: Bonzour", row(list, before));
        assertEquals("Priya: Hello", row(list, before + 1));

        activity.findViewById(R.id.btnSlidingLayer).performClick();
        assertFalse(TabbedActivity.slidingLayer.isOpened());
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        assertTrue(TabbedActivity.slidingLayer.isOpened());
    }

    @Test
    public void blankNameOrGuestWithoutNameGetsRandomUserAndGuestKeepsAStoredName() {
        TabbedActivity activity = startSynced();
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        // A whitespace-only name counts as blank. It is replaced by "User" plus one to five
        // digits, which is both stored and copied into mUsername.
        answerNameDialog("   ", AlertDialog.BUTTON_POSITIVE);
        assertTrue(chatPrefs.getString("username", "").matches("User\\d{1,5}"));
        assertEquals(chatPrefs.getString("username", ""), MainActivity.mUsername);

        TabbedActivity.slidingLayer.findViewById(R.id.btnEditName).performClick();
        // Cancelling the rename dialog discards the typed text and keeps the stored name.
        answerNameDialog("Ignored", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.mUsername, chatPrefs.getString("username", ""));

        // With the name cleared, closing and reopening the layer brings back the first-time
        // dialog. Cancelling it still assigns a generated name and leaves the layer open.
        chatPrefs.edit().clear().commit();
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        activity.findViewById(R.id.btnSlidingLayer).performClick();
        answerNameDialog(null, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(chatPrefs.getString("username", "").matches("User\\d{1,5}"));
        assertTrue(TabbedActivity.slidingLayer.isOpened());
    }
}
