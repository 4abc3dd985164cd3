/*
 * Feedback form screen: the user picks a problem type from a dropdown, writes details and a
 * contact, then submits. onCreate resolves the layout and views by name, builds the popup, then
 * attaches the listeners. The helper listener classes read and write this activity's
 * package-private fields directly. onSubmit checks the field lengths, shows a loading dialog and
 * passes the request to GameSdkApi.feedback, whose callback closes the screen.
 */
package com.tortetix.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GomoFeedbackActivity extends Activity {

    /**
     * Order matters: MenuItemClickListener turns list position p into feedbackType p + 1, so
     * "Common feedback" at index 3 gives 4.
     */
    static final String[] problemTypes = new String[] {
            "In-app Purchases Problem", "Game Progress Problem", "Bugs or Crashes", "Common feedback"
    };

    private EditText detailsEdit;
    private EditText contactEdit;

    private LinearLayout typeSelector;
    ListPopupWindow typePopup;
    TextView selectedType;
    ImageView arrowImage;
    View menuButton;

    /**
     * Starts at 4, the code of the last entry, so a form sent without picking a type is filed
     * under it.
     */
    int feedbackType = 4;

    PayLoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout, view ids and dialog style are looked up by name in the app's own package
        // instead of through R constants. A name that is not found resolves to 0.
        setContentView(getResources().getIdentifier("activity_gogame_feedback", "layout", getPackageName()));
        // initViews must run first because setupTypePopup anchors the popup to typeSelector.
        // setupTypePopup must run before setupListeners, which attaches a listener to typePopup.
        initViews();
        setupTypePopup();
        setupListeners();

    }

    private void setupTypePopup() {
        final List<String> problemTypeList = Arrays.asList(problemTypes);

        typePopup = new ListPopupWindow(this);
        typePopup.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, problemTypeList));
        typePopup.setAnchorView(typeSelector);
        // One dismiss listener covers every way the popup closes: an item pick, back, a touch
        // outside or the overlay button.
        typePopup.setOnDismissListener(new PopupDismissListener(this));
        // A modal popup takes all touch and key input, and a touch outside it dismisses it.
        typePopup.setModal(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dropdown; only a second press leaves the screen.
        if (typePopup.isShowing()) {
            typePopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void setupListeners() {
        typeSelector.setOnClickListener(new DropdownToggleListener(this));
        typePopup.setOnItemClickListener(new MenuItemClickListener(this));
        menuButton.setOnClickListener(new DismissClickListener(this));
    }



    private void initViews(){
        int detailsId = findViewId("container_setting_feedback");
        int contactsId = findViewId("contact_setting_feedback");
        int typeSelectorId = findViewId("setting_feedback_menu");
        int selectedTypeId = findViewId("setting_feedback_menu_select");
        int arrowId = findViewId("menu_imageview");
        int buttonId = findViewId("feedback_menu_button");
        detailsEdit = (EditText) findViewById(detailsId);
        contactEdit = (EditText) findViewById(contactsId);
        typeSelector = (LinearLayout) findViewById(typeSelectorId);
        selectedType = (TextView) findViewById(selectedTypeId);
        arrowImage = (ImageView)findViewById(arrowId);
        menuButton = findViewById(buttonId);
    }

    /**
     * Returns 0 for an unknown name, and findViewById then returns null.
     */
    private int findViewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    /**
     * Closes the screen without sending anything.
     */
    public void onBack(View view) {
        finish();
    }

    public void onSubmit(View view) {
        List<String> typeList = new ArrayList<String>();
        // The type is sent as a one-element list holding its code as a string, for example "4".
        typeList.add(""+feedbackType);
        String details = detailsEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        // The checks run in order: both fields empty, then details only but under 10 characters,
        // then contact only but under 10, then either field over its maximum. Details of 5
        // characters with an empty contact hit the second branch. Details of 5 characters with a
        // 12-character contact pass every check, because each minimum applies only when the other
        // field is empty.
        if(TextUtils.isEmpty(details) && TextUtils.isEmpty(contact)){
            Toast.makeText(this, "Hi,say something?", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(contact) && details.length() < 10) {
            //提示把反馈写的结构和详述
            Toast.makeText(this, "Details 10-500", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(details) && contact.length() < 10){
            Toast.makeText(this, "Contact 10-100", Toast.LENGTH_SHORT).show();
        }else if(details.length() > 500 || contact.length() > 100){
            Toast.makeText(this, "Details 10-500", Toast.LENGTH_SHORT).show();
        }else{
            // The dialog stays up until FeedbackCallback dismisses it.
            showLoading(this);
            GameSdkApi.feedback(typeList, details, contact, new FeedbackCallback(this));
        }
    }

    private void showLoading(Activity activity) {
        // A dialog is reused only while its owner activity exists and is not finishing. Otherwise
        // a new one is created.
        if (loadingDialog == null || (loadingDialog.getOwnerActivity() == null || loadingDialog.getOwnerActivity().isFinishing())) {
            int id = activity.getResources().getIdentifier("PayLoadingDialog", "style", getPackageName());
            loadingDialog = new PayLoadingDialog(activity, id);
        }
        loadingDialog.show();
        loadingDialog.showText(false);
        loadingDialog.hideBackground();
    }
}
