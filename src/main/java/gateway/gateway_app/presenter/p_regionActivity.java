/*
 * Lets the user pick a region from a spinner filled with localized names from the m_region
 * instance's dictionary, preselecting the device locale's country or a region saved earlier.
 * onCreate fills the dictionary, reads the locale and only then populates the spinner, since the
 * preselection needs both. Selection changes map the region name back to a country code and
 * recompute the region URL; Next saves that URL and region and moves to the network screen,
 * Previous returns to the start-up screen. Like the provisioning screen, it copies Wi-Fi
 * credentials into the saved-state bundle and back, and clears both models' credentials on
 * destroy.
 */
package gateway.gateway_app.presenter;

import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import gateway.gateway_app.R;
import gateway.gateway_app.model.m_goToActivity;
import gateway.gateway_app.model.m_region;
import gateway.gateway_app.model.m_wifi;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

public class p_regionActivity extends AppCompatActivity
{

    /**
     * Drives the URL lookup: first the locale's country, then "Other" when that country has no
     * listed region, a stored region's code, or the code of the spinner's choice.
     */
    private String m_countryCode;
    /**
     * Display name of the selected region; compared with the spinner value so that selecting the
     * same name again does not recompute the URL.
     */
    private String m_currentRegion;
    private String[] m_stringArray;
    /**
     * Set only by setURL() and saved when Next is pressed.
     */
    private String m_regURL;
    /**
     * Stays null when LoadRegion throws, which populateRegionList treats as no stored region.
     */
    private String m_storedRegion;
    private Spinner m_regionDropdown;
    private int[] m_ia_screenDimensions;
    private TextView m_heading;
    private ImageView m_globeImage;
    private ConstraintLayout m_headingConst, m_imageConst, m_regConst, m_buttonConst;
    private Button m_previousButton, m_nextButton;

    private m_region m_regionInstance;
    private m_wifi m_WiFi;
    private m_goToActivity m_GoToActivity;

    /*
     *   onCreate()
     *
     *   Main method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);              // Superclass method
        setContentView(R.layout.v_region_activity);

        m_GoToActivity = m_goToActivity.getInstance();

        m_regionInstance = m_region.GetInstance();
        m_WiFi = m_wifi.getInstance();
        m_ia_screenDimensions = new int[2]; // used to access users screen params
        getScreenParams(); // gets users screen params
        init(); // finds and sizes the views
        setUpListeners(); // Sets up button and dropdown listeners
        // createRegionList must fill the dictionary before populateRegionList reads it, and
        // getCurrentLocale must set m_countryCode first, since the initial region lookup uses it.
        createRegionList(); // creates list of country codes with region names
        getCurrentLocale(); // gets users current locale
        populateRegionList(); // populates drop down with region options
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        try
        {
            m_WiFi.LoadCredentials(this);
            savedInstanceState.putString("savedSSID", m_WiFi.GetSSID());
            savedInstanceState.putInt("savedSecType", m_WiFi.GetSecurityType());
            savedInstanceState.putInt("savedSecTypeID", m_WiFi.GetSecurityTypeID());
            savedInstanceState.putString("savedPassword", m_WiFi.GetPassword());
            // Unlike the provisioning screen, no tap flag is saved because this screen has no
            // overlay.
            super.onSaveInstanceState(savedInstanceState);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        try
        {
            m_WiFi.SetSSID(savedInstanceState.getString("savedSSID"));
            m_WiFi.SetSecurityType(savedInstanceState.getInt("savedSecType"));
            m_WiFi.setSecurityTypeID(savedInstanceState.getInt("savedSecTypeID"));
            m_WiFi.SetPassword(savedInstanceState.getString("savedPassword"));
            // Writes the restored values back through SaveCredentials, undoing the clearing done
            // by onDestroy of the previous instance.
            m_WiFi.SaveCredentials(p_regionActivity.this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void init()
    {
        m_heading = findViewById(R.id.heading);
        m_globeImage = findViewById(R.id.globeImage);
        m_previousButton = findViewById(R.id.previousButton);
        m_nextButton = findViewById(R.id.nextButton);
        m_headingConst = findViewById(R.id.headingConst);
        m_imageConst = findViewById(R.id.imageConst);
        m_regConst = findViewById(R.id.regionConst);
        m_buttonConst = findViewById(R.id.buttonConst);

        m_regionDropdown = findViewById(R.id.regSpinner);

        m_heading.getLayoutParams().width = m_ia_screenDimensions[1];
        // Sizes come from screen fractions; for 1080x2340 the heading is 1080 by 260, the globe
        // 720 by 780 and each button (1080/12)*5 = 450 wide.
        m_heading.getLayoutParams().height = m_ia_screenDimensions[0]/9;
        m_globeImage.getLayoutParams().width = (m_ia_screenDimensions[1]/3)*2;
        m_globeImage.getLayoutParams().height = m_ia_screenDimensions[0]/3;
        m_previousButton.getLayoutParams().width = (m_ia_screenDimensions[1]/12)*5;
        m_nextButton.getLayoutParams().width = (m_ia_screenDimensions[1]/12)*5;
        // resizes layout sections
        m_headingConst.getLayoutParams().height = (m_ia_screenDimensions[0]/12)*3;
        // Dividing before multiplying rounds each section down first; for a 2340 height the
        // sections get 585, 946, 424 and 344 pixels, 2299 in total.
        m_imageConst.getLayoutParams().height = (m_ia_screenDimensions[0]/27)*11;
        m_regConst.getLayoutParams().height = (m_ia_screenDimensions[0]/11)*2;
        m_buttonConst.getLayoutParams().height = (m_ia_screenDimensions[0]/27)*4;

    }

    private void setUpListeners()
    {
        // Moves to next screen when next button is clicked
        m_nextButton.setOnClickListener(view ->
        {
            // m_regURL holds whatever the latest setURL call produced, from populateRegionList or
            // from a spinner change.
            m_regionInstance.SaveURL(p_regionActivity.this, m_regURL);
            m_regionInstance.SaveRegion(p_regionActivity.this, m_currentRegion);
            m_GoToActivity.goToNetworkActivity(p_regionActivity.this, "regionActivity");

        });
        // Moves back to startup screen when back button is clicked
        m_previousButton.setOnClickListener(view ->
        {
            m_GoToActivity.goToStartUpActivity(p_regionActivity.this);
        });

        // Listens for changes in users selected region in dropdown
        m_regionDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                System.out.println("CHECK: "+m_currentRegion);
                // The item is read from the spinner, not from the callback position; the initial
                // selection after the adapter is set also arrives here.
                String temp = (String)m_regionDropdown.getSelectedItem();
                System.out.println("TEMP: "+temp);
                if(!temp.equalsIgnoreCase(m_currentRegion))
                {
                    m_currentRegion = temp;
                    // Converts the display name back to a country code so that setURL looks up the
                    // URL for the new choice.
                    m_countryCode = m_regionInstance.GetCountryCodeUsingRegion(m_currentRegion);
                    System.out.println("NEW: "+m_currentRegion);
                    setURL();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    private void getCurrentLocale()
    {
        LocaleList appLocales =  getResources().getConfiguration().getLocales();
        // The first entry is the user's top language preference; getCountry() returns an empty
        // string when that locale has no country.
        Locale local = appLocales.get(0);
        m_countryCode = local.getCountry();
    }

    private void createRegionList()
    {
        // Keys are two-letter country codes plus the literal "Other"; values come from getString,
        // so the spinner shows names in the app's current language.
        m_regionInstance.m_regionDictionary.put("AE",getString(R.string.lang_AE));
        m_regionInstance.m_regionDictionary.put("AR",getString(R.string.lang_AR));
        m_regionInstance.m_regionDictionary.put("AT",getString(R.string.lang_AT));
        m_regionInstance.m_regionDictionary.put("AU",getString(R.string.lang_AU));
        m_regionInstance.m_regionDictionary.put("BE",getString(R.string.lang_BE));
        m_regionInstance.m_regionDictionary.put("BH",getString(R.string.lang_BH));
        m_regionInstance.m_regionDictionary.put("CA",getString(R.string.lang_CA));
        m_regionInstance.m_regionDictionary.put("CH",getString(R.string.lang_CH));
        m_regionInstance.m_regionDictionary.put("CR",getString(R.string.lang_CR));
        m_regionInstance.m_regionDictionary.put("DE",getString(R.string.lang_DE));
        m_regionInstance.m_regionDictionary.put("DK",getString(R.string.lang_DK));
        m_regionInstance.m_regionDictionary.put("ES",getString(R.string.lang_ES));
        m_regionInstance.m_regionDictionary.put("FI",getString(R.string.lang_FI));
        m_regionInstance.m_regionDictionary.put("FO",getString(R.string.lang_FO));
        m_regionInstance.m_regionDictionary.put("FR",getString(R.string.lang_FR));
        m_regionInstance.m_regionDictionary.put("GB",getString(R.string.lang_GB));
        m_regionInstance.m_regionDictionary.put("GL",getString(R.string.lang_GL));
        m_regionInstance.m_regionDictionary.put("HK",getString(R.string.lang_HK));
        m_regionInstance.m_regionDictionary.put("HU",getString(R.string.lang_HU));
        m_regionInstance.m_regionDictionary.put("IE",getString(R.string.lang_IE));
        m_regionInstance.m_regionDictionary.put("IL",getString(R.string.lang_IL));
        m_regionInstance.m_regionDictionary.put("IT",getString(R.string.lang_IT));
        m_regionInstance.m_regionDictionary.put("JP",getString(R.string.lang_JP));
        m_regionInstance.m_regionDictionary.put("KW",getString(R.string.lang_KW));
        m_regionInstance.m_regionDictionary.put("LI",getString(R.string.lang_LI));
        m_regionInstance.m_regionDictionary.put("LU",getString(R.string.lang_LU));
        m_regionInstance.m_regionDictionary.put("MT",getString(R.string.lang_MT));
        m_regionInstance.m_regionDictionary.put("NL",getString(R.string.lang_NL));
        m_regionInstance.m_regionDictionary.put("NO",getString(R.string.lang_NO));
        m_regionInstance.m_regionDictionary.put("NZ",getString(R.string.lang_NZ));
        m_regionInstance.m_regionDictionary.put("Other",getString(R.string.lang_Other));
        m_regionInstance.m_regionDictionary.put("PL",getString(R.string.lang_PL));
        m_regionInstance.m_regionDictionary.put("QA",getString(R.string.lang_QA));
        m_regionInstance.m_regionDictionary.put("SE",getString(R.string.lang_SE));
        m_regionInstance.m_regionDictionary.put("SG",getString(R.string.lang_SG));
        m_regionInstance.m_regionDictionary.put("TR",getString(R.string.lang_TR));
        m_regionInstance.m_regionDictionary.put("TW",getString(R.string.lang_TW));
        m_regionInstance.m_regionDictionary.put("US",getString(R.string.lang_US));
    }

    private void setURL()
    {
        // Reads m_countryCode, so callers update that field before calling.
        m_regURL = m_regionInstance.GetRegionURLFromCountryCode(m_countryCode);
    }

    private void populateRegionList()
    {
        // Spinner entries come from GetRegionList while the index search below walks
        // GetCountryCode; setSelection(i) picks the intended region only when both list their
        // entries in the same order.
        Collection<String> col = m_regionInstance.GetRegionList();
        System.out.println("REG LIST "+col);
        m_stringArray = new String[col.size()];
        col.toArray(m_stringArray);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(p_regionActivity.this, R.layout.region_spinner, m_stringArray); // custom item layout for the spinner
        adapter.setDropDownViewResource(R.layout.region_spinner);
        m_regionDropdown.setAdapter(adapter);
        //get the region of the device's country
        m_currentRegion= m_regionInstance.GetRegionUsingCountryCode(m_countryCode);
        if(m_currentRegion.equalsIgnoreCase("Other"))
        {
            m_countryCode = "Other";
        }
        // The URL first reflects the locale; if a stored region is selected below, the spinner
        // listener sees a name different from m_currentRegion and recomputes it.
        setURL();

        Set<String> tempSet = m_regionInstance.GetCountryCode();
        String[] array = new String[tempSet.size()];
        tempSet.toArray(array);
        try
        {
            // Any load failure is swallowed, leaving m_storedRegion null on first use.
            m_storedRegion = m_regionInstance.LoadRegion(this);
        }
        catch (Exception e){}

        // a previously saved region overrides the device locale
        if(m_storedRegion == null || m_storedRegion == "" || (!m_regionInstance.m_regionDictionary.values().contains(m_storedRegion)));
        else
        {
            // Reached only when the stored region is a current dictionary value; its code replaces
            // the locale's code for the preselection.
            m_countryCode = m_regionInstance.GetCountryCodeUsingRegion(m_storedRegion);
        }
        for(int i = 0; i < array.length; ++i)
        {
            // No break, so a later case-insensitive match would win; with no match the spinner
            // keeps its default first item. For a US locale, the index of "US" in the code set is
            // selected.
            if(array[i].equalsIgnoreCase(this.m_countryCode))
            {
                m_regionDropdown.setSelection(i);
            }
        }
    }

    private void getScreenParams()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        m_ia_screenDimensions[0] = displayMetrics.heightPixels;
        // Height at index 0 and width at index 1, the order init() divides by.
        m_ia_screenDimensions[1] = displayMetrics.widthPixels;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();                              // Superclass method
        // Clears both models' credentials on every destroy, configuration changes included; the
        // Wi-Fi values survive only through the bundle.
        m_wifi.getInstance().ClearCredentials(this);
        m_region.GetInstance().ClearCredentials(this);
    }

    // Consumes every key press
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true for every key, Back included, keeps the system from handling it, so
        // navigation happens only through the Next and Previous buttons.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
        {
            return (true);
        }
        else
        {
            return (true);
        }
    }//end onKeyDown
}
