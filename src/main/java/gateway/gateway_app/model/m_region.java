package gateway.gateway_app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds the country-code-to-portal-URL table and a region dictionary, and saves the chosen URL and
 * region to the default shared preferences. The constructor is public, so callers can still build
 * instances apart from the one GetInstance returns.
 */
public class m_region {

    /**
     * Keys are two-letter codes plus "Other". "GB" maps to the -uk host, and "Other" and "US"
     * share one URL.
     */
    protected HashMap<String, String> m_regionURLDictionary = new HashMap<>();
    /**
     * Starts empty and nothing in this class fills it. Until a caller does, region lookups give
     * "other" or null.
     */
    public HashMap<String, String> m_regionDictionary = new HashMap<>();
    private static m_region m_regionSingleton = null;
    private SharedPreferences m_appPreferences;
    private SharedPreferences.Editor m_editor;

    /**
     * Created on the first call. Later calls return that same instance.
     */
    public static m_region GetInstance(){
        if(m_regionSingleton == null){
            m_regionSingleton = new m_region();
        }
        return m_regionSingleton;
    }

    public m_region(){
        setUpRegURLDictionary();
    }

    /**
     * Fills the country code to URL dictionary
     */
    private void setUpRegURLDictionary(){
        m_regionURLDictionary.put("AE", "https://portal-ae.service.example");
        m_regionURLDictionary.put("AR", "https://portal-ar.service.example");
        m_regionURLDictionary.put("AT", "https://portal-at.service.example");
        m_regionURLDictionary.put("AU", "https://portal-au.service.example");
        m_regionURLDictionary.put("BE", "https://portal-be.service.example");
        m_regionURLDictionary.put("BH", "https://portal-bh.service.example");
        m_regionURLDictionary.put("CA", "https://portal-ca.service.example");
        m_regionURLDictionary.put("CH", "https://portal-ch.service.example");
        m_regionURLDictionary.put("CR", "https://portal-cr.service.example");
        m_regionURLDictionary.put("DE", "https://portal-de.service.example");
        m_regionURLDictionary.put("DK", "https://portal-dk.service.example");
        m_regionURLDictionary.put("ES", "https://portal-es.service.example");
        m_regionURLDictionary.put("FI", "https://portal-fi.service.example");
        m_regionURLDictionary.put("FO", "https://portal-fo.service.example");
        m_regionURLDictionary.put("FR", "https://portal-fr.service.example");
        m_regionURLDictionary.put("GB", "https://portal-uk.service.example");
        m_regionURLDictionary.put("GL", "https://portal-gl.service.example");
        m_regionURLDictionary.put("HK", "https://portal-hk.service.example");
        m_regionURLDictionary.put("HU", "https://portal-hu.service.example");
        m_regionURLDictionary.put("IE", "https://portal-ie.service.example");
        m_regionURLDictionary.put("IL", "https://portal-il.service.example");
        m_regionURLDictionary.put("IT", "https://portal-it.service.example");
        m_regionURLDictionary.put("JP", "https://portal-jp.service.example");
        m_regionURLDictionary.put("KW", "https://portal-kw.service.example");
        m_regionURLDictionary.put("LI", "https://portal-li.service.example");
        m_regionURLDictionary.put("LU", "https://portal-lu.service.example");
        m_regionURLDictionary.put("MT", "https://portal-mt.service.example");
        m_regionURLDictionary.put("NL", "https://portal-nl.service.example");
        m_regionURLDictionary.put("NO", "https://portal-no.service.example");
        m_regionURLDictionary.put("NZ", "https://portal-nz.service.example");
        m_regionURLDictionary.put("Other", "https://portal.service.example");
        m_regionURLDictionary.put("PL", "https://portal-pl.service.example");
        m_regionURLDictionary.put("QA", "https://portal-qa.service.example");
        m_regionURLDictionary.put("SE", "https://portal-se.service.example");
        m_regionURLDictionary.put("SG", "https://portal-sg.service.example");
        m_regionURLDictionary.put("TR", "https://portal-tr.service.example");
        m_regionURLDictionary.put("TW", "https://portal-tw.service.example");
        m_regionURLDictionary.put("US", "https://portal.service.example");
    }

    /**
     * returns a sorted hashmap using the keys. Can be used for the region dictionary
     * @param unsortedMap the unsorted hashmap list generated from the region dictionaries
     * @return the sorted hashmap using streams
     */
    public Map<String, String> SortMap(HashMap<String, String> unsortedMap) {
        // Sorts by natural String order and collects into a LinkedHashMap so the order survives.
        // Keys come from a map and are unique, so the merge function never runs. Example: "NZ" <
        // "Other" < "PL".
        return unsortedMap.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (x, y) -> y, LinkedHashMap::new));
    }

    /**
     *
     * @return the list of country codes sorted using streams
     */
    public Set<String> GetCountryCode(){
        // The key set comes from a fresh sorted map, so "Other" sits between "NZ" and "PL".
        return SortMap(m_regionURLDictionary).keySet();
    }

    /**
     * @param inCountryCode International Country Code
     * @return URl using the key of the URL dictionary
     */
    public String GetRegionURLFromCountryCode(String inCountryCode){
        // Returns null for an unknown code. The match is case-sensitive, so "other" does not find
        // the "Other" entry.
        return m_regionURLDictionary.get(inCountryCode);
    }

    /**
     * @param countryCode country code to retrieve from the dictionary of region country code: regions
     * @return the region readable string. If the key is not found, region is called other
     */
    public String GetRegionUsingCountryCode(String countryCode) {
        // The fallback is lowercase "other", unlike the "Other" key of the URL table.
        String retrievedRegion = m_regionDictionary.get(countryCode);
        if (retrievedRegion == null){ // no region known for this country code
            retrievedRegion = "other";
        }
        return retrievedRegion;
    }

    /**
     * Given a map, and a value, return its key
     * @param map the map to get the key from
     * @param value the value to search for the map
     * @param <T> the given type
     * @return the key of the map (country code), that corresponds to the value
     */
    public static <T> T GetKey(Map<T, T> map, T value) {
        // Linear scan over the entries. If several keys share the value, the first in the map's
        // iteration order wins; for a HashMap that order is unspecified. Returns null when nothing
        // matches, and a null value throws NullPointerException.
        return map.entrySet()
                .stream()
                .filter(entry -> value.equals(entry.getValue()))
                .map(Map.Entry::getKey)
                .findFirst().orElse(null);
    }

    /**
     *
     * @param region which is the region readable string
     * @return country code given a region
     */
    public String GetCountryCodeUsingRegion(String region){
        return GetKey(m_regionDictionary, region);
    }

    /**
     * @return the most updated region list from the region dictionary using streams
     */
    public Collection<String> GetRegionList(){
        // The values are ordered by their country-code keys, not by region name.
        return SortMap(m_regionDictionary).values();
    }

    /**
     * @param inContext context of the app
     * @param inURL URL to save
     */
    public void SaveURL(Context inContext, String inURL){
        m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
        m_editor = m_appPreferences.edit();
        m_editor.putString("lifenet_url", inURL);
        m_editor.apply();
    }

    /**
     * @param inContext context of the app
     * @return the previously saved url
     */
    public String GetURL(Context inContext){
        // Returns "" when no URL was saved.
        m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
        return m_appPreferences.getString("lifenet_url", "");
    }

    /**
     * @param inContext context of the app
     * @param inRegion region to save
     */
    public void SaveRegion(Context inContext, String inRegion){
        m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
        m_editor = m_appPreferences.edit();
        m_editor.putString("savedRegion", inRegion);
        m_editor.apply();
    }

    /**
     * checks the shared preferences for the saved region
     * @param inContext context of the app
     * @return the saved region
     */
    public String LoadRegion(Context inContext){
        // Stays "" when nothing is stored.
        String readRegion = "";
        try{
            m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
            if(m_appPreferences != null){
                readRegion = m_appPreferences.getString("savedRegion", "");
            }
        }
        catch(Exception e){
            e.printStackTrace();
            readRegion = "";
        }
        return readRegion;
    }

    /**
     * removes the region stored in the shared preferences
     * @param inContext context of the app
     */
    public void ClearCredentials(Context inContext){
        // Removes only "savedRegion". "lifenet_url" is kept.
        try{
            m_appPreferences = PreferenceManager.getDefaultSharedPreferences(inContext);
            m_editor = m_appPreferences.edit();
            m_editor.remove("savedRegion");
            m_editor.apply();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
}
