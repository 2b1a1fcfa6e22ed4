/*
 * Shows the completion screen after gateway setup. It sizes an image and two controls from the
 * screen's pixel size, opens a region URL in another app, and offers a dialog that returns to the
 * network screen with a yes or no tag. onCreate must fill the screen array through getScreenParams
 * before init reads it. init must look up the views before setUpListeners attaches to them. When
 * the screen is destroyed, the Wi-Fi and region credentials on the shared model instances are
 * cleared.
 */
package gateway.gateway_app.presenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

public class p_connectedActivity extends AppCompatActivity
{
    private ImageView m_gatewayCompleteImage, m_addButton;
    private Button m_completeButton;

    /**
     * Index 0 holds the height and index 1 holds the width, both in pixels, as written by
     * getScreenParams.
     */
    private int[] m_ia_screenDimensions; //to get the height and width of the screen

    private m_goToActivity m_GoToActivity;
    private m_region m_regionInstance;
    private String m_regURL;

    private AlertDialog m_infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v_connected_activity);

        m_ia_screenDimensions = new int[2];
        m_GoToActivity=m_goToActivity.getInstance();     //single shared instance of the class object

        m_regionInstance = m_region.GetInstance();
        // The URL is read once here and reused on every tap of the complete button.
        m_regURL=m_regionInstance.GetURL(this);

        System.out.println("REGION       "+m_regURL);

        getScreenParams();
        init();
        setUpListeners();
    }

    public void init()
    {
        m_gatewayCompleteImage = findViewById(R.id.gatewayCompleteImg);
        m_addButton = findViewById(R.id.addButton);
        m_completeButton = findViewById(R.id.completeButton);

        // Integer division runs first, so a 1080-pixel width gives 1080/12 = 90, times 10 = 900,
        // about five sixths of the width.
        m_completeButton.getLayoutParams().width = m_ia_screenDimensions[1]/12*10;
        // The image is kept square and sized from the screen height, not the width: for a height
        // of 1920, 1920/8 = 240 and 240*5 = 1200 pixels per side.
        m_gatewayCompleteImage.getLayoutParams().height = m_ia_screenDimensions[0]/8*5;
        m_gatewayCompleteImage.getLayoutParams().width = m_ia_screenDimensions[0]/8*5;
        // The add button is also square, at a sixth of the height, for example 1920/6 = 320
        // pixels.
        m_addButton.getLayoutParams().height = m_ia_screenDimensions[0]/6;
        m_addButton.getLayoutParams().width = m_ia_screenDimensions[0]/6;
    }

    public void setUpListeners()
    {
        m_addButton.setOnClickListener(v->
        {
            setUpInfoDialog();
        });

        m_completeButton.setOnClickListener(v->
        {
            Uri uri = Uri.parse(m_regURL);
            // ACTION_VIEW lets the system pick an app that can show the URI.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
    }

    private void setUpInfoDialog()
    {
        // A new dialog is built on each tap of the add button and replaces the one held in the
        // field.
        m_infoDialog = new AlertDialog.Builder(this).create();
        m_infoDialog.setTitle(getString(R.string.retry));
        m_infoDialog.setMessage(getString(R.string.retry_Info));
        m_infoDialog.setIcon(R.drawable.router);
        // Touching outside the dialog or pressing back does not dismiss it, so the user must pick
        // one of its three buttons.
        m_infoDialog.setCancelable(false);

        m_infoDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.cancel), (dialog, id) -> {
            m_infoDialog.cancel();
        });

        m_infoDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), (dialog, id) -> {
            // The tag string tells the network screen which answer was chosen.
            m_GoToActivity.goToNetworkActivity(p_connectedActivity.this, "addButtonYES");
        });

        m_infoDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), (dialog, id) -> {
            m_GoToActivity.goToNetworkActivity(p_connectedActivity.this, "addButtonNO");
        });

        m_infoDialog.show();
    }

    //to get the height and width of the screen
    public void getScreenParams()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        m_ia_screenDimensions[0]= displayMetrics.heightPixels;
        m_ia_screenDimensions[1]= displayMetrics.widthPixels;
    }

    //clears the stored credentials when the activity is destroyed
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        m_wifi.getInstance().ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    /**
     * Returning true marks every key event as handled, so no key, not only back, reaches the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //disables the hardware back button
        return true;
    }

}
