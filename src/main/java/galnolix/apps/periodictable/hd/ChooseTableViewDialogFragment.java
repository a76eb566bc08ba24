/*
 * Shows a single-choice dialog of table view modes, preselects the mode stored under "MODE_TABLE"
 * in the host activity's preferences, and reacts to a pick that differs from the stored one by
 * reporting it to analytics, redrawing the table and saving it. The host activity must be
 * PeriodicTable, since both methods cast to it to reach ptSettings and refreshTableView.
 * onCreateDialog must run before onClick because it creates the analytics object and keeps the
 * dialog that onClick dismisses.
 */
package galnolix.apps.periodictable.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import galnolix.apps.periodictable.hd.analytics.Analytics;
import galnolix.apps.periodictable.hd.analytics.AnalyticsImpl;

public class ChooseTableViewDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

  private Dialog dialog;
  private Analytics analytics;

  /*
   * (non-Javadoc)
   * 
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    SharedPreferences.Editor edit = ((PeriodicTable) getActivity()).ptSettings.edit();

    // Any position other than 0, 1 or 2 falls through to these classic defaults, so it counts as a
    // classic pick.
    Integer currentMode = PeriodicTable.MODE_TABLE_CLASSIC;
    Analytics.TableViewMode mode = Analytics.TableViewMode.VIEW_MODE_CLASSIC;
    switch (which) {
      case 0:
        currentMode = PeriodicTable.MODE_TABLE_CLASSIC;
        mode = Analytics.TableViewMode.VIEW_MODE_CLASSIC;
        break;
      case 1:
        currentMode = PeriodicTable.MODE_TABLE_2X;
        mode = Analytics.TableViewMode.VIEW_MODE_2X;
        break;
      case 2:
        currentMode = PeriodicTable.MODE_TABLE_4X;
        mode = Analytics.TableViewMode.VIEW_MODE_4X;
        break;
      default:
        break;
    }

    // Nothing is logged, redrawn or written when the pick equals the stored mode; for example,
    // stored 2X and position 1 only closes the dialog.
    if (((PeriodicTable) getActivity()).ptSettings.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_CLASSIC) != currentMode) {
      analytics.changeTableViewMode(mode);
      ((PeriodicTable) getActivity()).refreshTableView(currentMode);
      edit.putInt("MODE_TABLE", currentMode);
      edit.commit();
    }
    this.dialog.dismiss();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    analytics = new AnalyticsImpl(requireActivity());
    SharedPreferences ptSettings = ((PeriodicTable) getActivity()).ptSettings;
    // Maps the stored mode to a list position (classic 0, 2X 1, 4X 2), and an unknown stored value
    // preselects position 0.
    int modeView = ptSettings.getInt("MODE_TABLE", PeriodicTable.MODE_TABLE_CLASSIC);
    int choice = 0;
    switch (modeView) {
      case PeriodicTable.MODE_TABLE_CLASSIC:
        choice = 0;
        break;
      case PeriodicTable.MODE_TABLE_2X:
        choice = 1;
        break;
      case PeriodicTable.MODE_TABLE_4X:
        choice = 2;
        break;
      default:
        choice = 0;
        break;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.view_mode);
    builder.setSingleChoiceItems(getResources().getStringArray(R.array.table_view), choice, this);
    return this.dialog = builder.create();
  }

}
