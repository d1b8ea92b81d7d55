/*
 * Exercises the dialogs a web page can open, each built from a JSON context: WebAlertDialog, a
 * CustomDialog configured through WebAlertDialogWrapper, and WebDatePickerDialogWrapper. Every
 * dialog reports to a PageSpy over a TitleActivity, and each test checks what is shown, then the
 * scripts the spy recorded after buttons are tapped or a date is set. Dialogs are shown before
 * their buttons are read, since an AlertDialog only creates its buttons once shown.
 */
package com.jalvedex.view;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;

import com.jalvedex.PageSpy;
import com.jalvedex.base.TitleActivity;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
  private TitleActivity owner;
  private PageSpy page;

  @Before
  public void setUp() {
    owner = Robolectric.setupActivity(TitleActivity.class);
    page = new PageSpy(owner);
  }

  private static String text(AlertDialog dialog, int button) {
    return dialog.getButton(button).getText().toString();
  }

  /**
   * A button click hands its listener call to the main looper as a message, so idling the looper
   * runs the listener before the next assertion.
   */
  private static void tap(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Builds, fills and shows an alert in that order: the page is attached before refreshWithCtx
   * reads the context, and show() comes before getButton can return the buttons.
   */
  private WebAlertDialog alert(String ctx) throws Exception {
    WebAlertDialog alert = new WebAlertDialog(owner);
    alert.setWebView(page);
    alert.refreshWithCtx(new JSONObject(ctx));
    alert.show();
    return alert;
  }

  @Test
  public void theAlertShowsThePagesTitleTextAndButtons() throws Exception {
    // Three buttons map by index to the negative, neutral and positive slots; the middle one has
    // empty text, which is shown as 'Unknown'.
    WebAlertDialog alert = alert("{title: 'Delete?', text: 'Sure?', icon: 1, buttons: [{text: 'No'}, {text: ''}, {text: 'Yes'}]}");
    assertEquals("Delete?", shadowOf(alert).getTitle().toString());
    assertEquals("Sure?", shadowOf(alert).getMessage().toString());
    assertEquals("No", text(alert, BUTTON_NEGATIVE));
    assertEquals("Unknown", text(alert, BUTTON_NEUTRAL));
    assertEquals("Yes", text(alert, BUTTON_POSITIVE));
    // With no title, text or buttons, icon 1 yields the title 'Warning' and a single 'OK' button
    // in the negative slot.
    alert = alert("{icon: 1}");
    assertEquals("Warning", shadowOf(alert).getTitle().toString());
    assertEquals("OK", text(alert, BUTTON_NEGATIVE));
  }

  @Test
  public void aTappedAlertButtonRunsItsActionOrTellsThePage() throws Exception {
    // With two buttons, index 0 takes the negative slot and index 1 the neutral slot, so the
    // neutral tap runs 'Yes' and its action del() verbatim, while 'No' has no action and the page
    // is told through onAlertViewButtonTapped with the view id and index 0.
    WebAlertDialog alert = alert("{buttons: [{text: 'No'}, {text: 'Yes', action: 'del()'}]}");
    alert.setViewId("v1");
    tap(alert, BUTTON_NEUTRAL);
    tap(alert, BUTTON_NEGATIVE);
    // A dialog-level action replaces the default callback name, and with no view id set the id
    // argument is an empty string.
    tap(alert("{action: 'onTap', buttons: [{text: 'A'}]}"), BUTTON_NEGATIVE);
    assertEquals(Arrays.asList("del()",
        "try { if (typeof(onAlertViewButtonTapped) == 'function') onAlertViewButtonTapped('v1', 0); } catch (e) {}",
        "try { if (typeof(onTap) == 'function') onTap('', 0); } catch (e) {}"), page.scripts);
  }

  @Test
  public void theWrapperConfiguresADialogFromThePage() throws Exception {
    CustomDialog dialog = new CustomDialog(owner);
    // The wrapper maps two buttons differently from the alert: the first goes to the positive slot
    // and the second to the negative.
    new WebAlertDialogWrapper(dialog, new JSONObject("{title: 'T', buttons: [{text: 'Go', action: 'go()'}, {text: 'Stop'}]}"))
        .setWebView(page);
    dialog.show();
    // No text in the context gives the message 'Unknown message'.
    assertEquals("Unknown message", shadowOf(dialog).getMessage().toString());
    assertEquals("Go", text(dialog, BUTTON_POSITIVE));
    assertEquals("Stop", text(dialog, BUTTON_NEGATIVE));
    tap(dialog, BUTTON_POSITIVE);
    // Tapping 'Stop', which has no action, records nothing, unlike an action-less alert button, so
    // only go() appears.
    tap(dialog, BUTTON_NEGATIVE);
    assertEquals(Arrays.asList("go()"), page.scripts);
    CustomDialog plain = new CustomDialog(owner);
    // No buttons and no page attached: the dialog still shows, with a single positive 'OK'.
    new WebAlertDialogWrapper(plain, new JSONObject("{text: 'x'}"));
    plain.show();
    assertEquals("OK", text(plain, BUTTON_POSITIVE));
  }

  @Test
  public void theDatePickerOpensOnThePagesDateAndSendsThePickBack() throws Exception {
    WebDatePickerDialogWrapper picker = new WebDatePickerDialogWrapper(page, new JSONObject(
        "{initYear: '2024', initMonth: '3', initDay: '5', action: 'picked', year: 'y', month: 'm', day: 'd', datetext: 'dt'}"));
    DatePicker date = picker.getDialog().getDatePicker();
    // Months are one-based in the context and zero-based in DatePicker, so initMonth '3' opens on
    // month 2.
    assertEquals(Arrays.asList(2024, 2, 5), Arrays.asList(date.getYear(), date.getMonth(), date.getDayOfMonth()));
    // An empty context opens on the current month.
    assertEquals(Calendar.getInstance().get(Calendar.MONTH),
        new WebDatePickerDialogWrapper(page, new JSONObject()).getDialog().getDatePicker().getMonth());
    // onDateSet gets zero-based month 2 and reports month 3: the action is called with the date,
    // then each named variable is assigned, and the datetext variable is first set to an empty
    // string and then to the formatted 'Mar 5, 2024'.
    picker.onDateSet(date, 2024, 2, 5);
    assertEquals(Arrays.asList("picked(2024, 3, 5)", "y=2024", "m=3", "d=5", "dt=''", "dt='Mar 5, 2024'"), page.scripts);
  }
}
