/*
 * Shows a list of countries with their dialling codes and hands the index of the chosen row back
 * to the caller. The two static arrays run in parallel: index i is a country in COUNTRY_NAMES and
 * its code in COUNTRY_CODES. The adapter rows are built in that same order, so the list position
 * the caller receives indexes both arrays. The caller's "action" extra is returned unchanged so it
 * can tell which request the result answers.
 */
package com.jalvedex.utils;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the countries with their dialling codes. Picking one returns RESULT_OK with its
 * "CountryIndex" and the "action" extra the screen was started with.
 */
public class CountryCodeActivity extends ListActivity {
  /**
   * Order matters as much as content. Adding or removing a name without doing the same at the same
   * index of COUNTRY_CODES moves every later code onto the wrong country. If COUNTRY_CODES is
   * shorter, onCreate throws ArrayIndexOutOfBoundsException.
   */
  public static final String[] COUNTRY_NAMES = {
      "Afghanistan", "Albania", "Algeria", "Andorra", "Angola", "Antigua and Barbuda", "Argentina", "Armenia",
      "Australia", "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus",
      "Belgium", "Belize", "Benin", "Bhutan", "Bolivia", "Bosnia and Herzegovina", "Botswana", "Brazil",
      "Brunei", "Bulgaria", "Burkina Faso", "Burundi", "Cambodia", "Cameroon", "Canada", "Cape Verde",
      "Central African Republic", "Chad", "Chile", "China", "Colombia", "Comoros", "Congo", "Costa Rica",
      "Cote d'Ivoire", "Croatia", "Cuba", "Cyprus", "Czech Republic", "Democratic Republic of the Congo",
      "Denmark", "Djibouti", "Dominica", "Dominican Republic", "Ecuador", "Egypt", "El Salvador",
      "Equatorial Guinea", "Eritrea", "Estonia", "Ethiopia", "Fiji", "Finland", "France", "Gabon", "Gambia",
      "Georgia", "Germany", "Ghana", "Greece", "Grenada", "Guatemala", "Guinea", "Guinea-Bissau", "Guyana",
      "Haiti", "Honduras", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia", "Iran", "Iraq", "Ireland",
      "Israel", "Italy", "Jamaica", "Japan", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kuwait",
      "Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya", "Liechtenstein", "Lithuania",
      "Luxembourg", "Macau", "Madagascar", "Malawi", "Malaysia", "Maldives", "Mali", "Malta",
      "Marshall Islands", "Mauritania", "Mauritius", "Mexico", "Micronesia", "Moldova", "Monaco", "Mongolia",
      "Montenegro", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru", "Nepal", "Netherlands",
      "New Zealand", "Nicaragua", "Niger", "Nigeria", "North Korea", "North Macedonia", "Norway", "Oman",
      "Pakistan", "Palau", "Panama", "Papua New Guinea", "Paraguay", "Peru", "Philippines", "Poland",
      "Portugal", "Qatar", "Romania", "Russia", "Rwanda", "Saint Kitts and Nevis", "Saint Lucia",
      "Saint Vincent and the Grenadines", "Samoa", "San Marino", "Sao Tome and Principe", "Saudi Arabia",
      "Senegal", "Serbia", "Seychelles", "Sierra Leone", "Singapore", "Slovakia", "Slovenia",
      "Solomon Islands", "Somalia", "South Africa", "South Korea", "South Sudan", "Spain", "Sri Lanka",
      "Sudan", "Suriname", "Swaziland", "Sweden", "Switzerland", "Syria", "Taiwan", "Tajikistan", "Tanzania",
      "Thailand", "Timor-Leste", "Togo", "Tonga", "Trinidad and Tobago", "Tunisia", "Turkey", "Turkmenistan",
      "Tuvalu", "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
      "Uzbekistan", "Vanuatu", "Vatican City", "Venezuela", "Vietnam", "Yemen", "Zambia", "Zimbabwe"
  };
  /** Dialling codes, in the order of COUNTRY_NAMES. */
  public static final String[] COUNTRY_CODES = {
      "93", "355", "213", "376", "244", "1268", "54", "374", "61", "43", "994", "1242", "973", "880", "1246",
      "375", "32", "501", "229", "975", "591", "387", "267", "55", "673", "359", "226", "257", "855", "237",
      "1", "238", "236", "235", "56", "86", "57", "269", "242", "506", "225", "385", "53", "357", "420",
      "243", "45", "253", "1767", "1809", "593", "20", "503", "240", "291", "372", "251", "679", "358", "33",
      "241", "220", "995", "49", "233", "30", "1473", "502", "224", "245", "592", "509", "504", "852", "36",
      "354", "91", "62", "98", "964", "353", "972", "39", "1876", "81", "962", "7", "254", "686", "965",
      "996", "856", "371", "961", "266", "231", "218", "423", "370", "352", "853", "261", "265", "60", "960",
      "223", "356", "692", "222", "230", "52", "691", "373", "377", "976", "382", "212", "258", "95", "264",
      "674", "977", "31", "64", "505", "227", "234", "850", "389", "47", "968", "92", "680", "507", "675",
      "595", "51", "63", "48", "351", "974", "40", "7", "250", "1869", "1758", "1784", "685", "378", "239",
      "966", "221", "381", "248", "232", "65", "421", "386", "677", "252", "27", "82", "211", "34", "94",
      "249", "597", "268", "46", "41", "963", "886", "992", "255", "66", "670", "228", "676", "1868", "216",
      "90", "993", "688", "256", "380", "971", "44", "1", "598", "998", "678", "379", "58", "84", "967",
      "260", "263"
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // One label per country; for example, index 0 gives "Afghanistan (+93)". The loop bound comes
    // from the names array, so COUNTRY_CODES must be at least as long.
    String[] rows = new String[COUNTRY_NAMES.length];
    for (int i = 0; i < rows.length; i++) rows[i] = COUNTRY_NAMES[i] + " (+" + COUNTRY_CODES[i] + ")";
    // simple_list_item_1 shows each label as one line of text. The adapter keeps the array order,
    // which is why list positions match array indices.
    setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
  }

  @Override
  protected void onListItemClick(ListView list, View view, int position, long id) {
    Intent result = new Intent();
    // The index, not the code, identifies the choice. Codes repeat: "1" belongs to both Canada
    // (index 30) and United States, so the code alone cannot tell them apart.
    result.putExtra("CountryIndex", position);
    // If the screen was started without "action", getStringExtra returns null and null is put
    // back.
    result.putExtra("action", getIntent().getStringExtra("action"));
    setResult(RESULT_OK, result);
    // setResult must come before finish so the result reaches the caller's onActivityResult.
    finish();
  }
}
