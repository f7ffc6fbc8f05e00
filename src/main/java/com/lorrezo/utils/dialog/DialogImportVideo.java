/*
 * Lets the user pick a category and a difficulty level for a video. It writes both choices into
 * the video and passes it to a callback. The constructor fills the category spinner from the
 * database and the level spinner with fixed values, then builds the dialog with both action views
 * routed to onClick. The positive action closes the dialog only when the callback reports success;
 * the negative action always closes it.
 */
package com.lorrezo.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.BeeVideoDTO;
import com.lorrezo.model.BeelearnDatabase;

public class DialogImportVideo implements View.OnClickListener {

    private Context mContext;
    private DialogImportVideo$OnclickActionPositive onclickActionPositive;
    private AlertDialog alertDialog;
    private TextView tvActionPositive;
    private TextView tvActionNegative;
    private Spinner spCategory;
    private Spinner spLevel;
    /**
     * This is the object handed to the callback. onClick writes its fields directly on this same
     * reference, not on a copy.
     */
    private BeeVideoDTO beeVideoDTO;

    public DialogImportVideo(Context context, BeeVideoDTO beeVideoDTO,
                             DialogImportVideo$OnclickActionPositive onclickActionPositive) {
        mContext = context;
        this.onclickActionPositive = onclickActionPositive;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View menuview = layoutInflater.inflate(R.layout.layout_dialog_import_video,
                null);
        tvActionPositive = (TextView) menuview
                .findViewById(R.id.tv_action_positive);
        tvActionNegative = (TextView) menuview
                .findViewById(R.id.tv_action_negative);
        spCategory = (Spinner) menuview.findViewById(R.id.sp_category);
        setAdapterCategory(spCategory);

        spLevel = (Spinner) menuview.findViewById(R.id.sp_difficulty_levels);
        setAdapterLevel(spLevel);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        alertDialog = builder.create();
        alertDialog.setView(menuview, 0, 0, 0, 0);
        // It is stored after the views are wired. No click can arrive before the constructor
        // returns and the dialog is shown.
        this.beeVideoDTO = beeVideoDTO;
    }

    /**
     * Options are the database's category names in array order, so the first entry stays selected
     * until the user changes it.
     */
    private void setAdapterCategory(Spinner spinner) {
        BeelearnDatabase database = BeelearnDatabase.getInstance(mContext);
        String[] categories = database.getListStringCategories();
        ArrayAdapter aa = new ArrayAdapter(mContext,android.R.layout.simple_spinner_dropdown_item,categories);
        spinner.setAdapter(aa);
    }

    private void setAdapterLevel(Spinner spinner) {
        // Only these three strings are offered, so parseInt in onClick gets a number from 1 to 3.
        String[] levels = {"1", "2", "3"};
        ArrayAdapter stringArrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, levels);
        spinner.setAdapter(stringArrayAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_positive:
                if (onclickActionPositive == null) {
                    return;
                }
                String categoryName = spCategory.getSelectedItem().toString();
                String level = spLevel.getSelectedItem().toString();
                // The choices are written into the passed video before importVideo runs, and they
                // stay there even if the import fails.
                beeVideoDTO.categoryName = categoryName;
                beeVideoDTO.level = Integer.parseInt(level);
                boolean isSaveSuccess = onclickActionPositive.importVideo(beeVideoDTO);
                // On failure the dialog stays open, so another category or level can be tried.
                if (!isSaveSuccess) {
                    return;
                }
                // imported: fall through and close the dialog
            case R.id.tv_action_negative:
                alertDialog.dismiss();
                break;

            default:
                break;
        }

    }

    public void showDialog() {
        alertDialog.show();
    }

}
