/*
 * Loads a localized FAQ from a JSON asset, lists its entries in a single-choice ListView and shows
 * the chosen entry in a dialog. onCreate reads the asset through getFAQFromAssets and copies its
 * "faq" array into mModel. onViewCreated builds the FAQAdapter only if that parse succeeded, so a
 * missing or malformed file leaves the list without an adapter. onItemClick reads the entry back
 * from the adapter and builds an AlertDialog, adding a link button only when the entry has both
 * "button" and "link". At most one dialog is tracked in mDialog, and it is dismissed on the next
 * click and in onDestroy.
 */
package mobi.cylerix.instaweather.watchface.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mobi.cylerix.instaweather.watchface.R;
import mobi.cylerix.instaweather.watchface.adapter.FAQAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FAQFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FAQFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView mList;
    private ArrayAdapter mAdapter;
    /**
     * One element per entry of the "faq" array, in file order. It is null when the asset could not
     * be read or parsed.
     */
    private JSONObject[] mModel;

    /**
     * The currently shown dialog, if any. It is held so that the next click, or onDestroy, can
     * dismiss it.
     */
    private AlertDialog mDialog;

    public FAQFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment FAQFragment.
     */
    public static FAQFragment newInstance() {
        FAQFragment fragment = new FAQFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }

        // getFAQFromAssets returns null on any read or parse failure, and mModel then stays null.
        JSONObject faq = getFAQFromAssets();
        if (faq != null) {
            try {
                final JSONArray jsonArray = faq.getJSONArray("faq");
                final int N = jsonArray.length();
                mModel = new JSONObject[N];
                for (int i = 0; i < N; ++i) {
                    mModel[i] = jsonArray.getJSONObject(i);
                }
            } catch (JSONException e) {
                // One bad element discards the whole model rather than keeping a partial array, so
                // no list is shown.
                e.printStackTrace();
                mModel = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Dismissing here keeps the dialog from outliving the fragment.
        mModel = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a model, neither the adapter nor the click listener is set. mAdapter stays null,
        // so onItemClick does nothing.
        if (mModel != null) {
            mAdapter = new FAQAdapter(getActivity().getApplicationContext(), mModel);

            mList = (ListView) view.findViewById(R.id.list);
            mList.setAdapter(mAdapter);
            mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the asset as one string and parses it, returning null on failure. The suffix comes
     * from the default locale's language: "ja" maps to "jp", and anything other than en, jp or ru
     * falls back to "en", so a German device reads faq/faq_en.json. Lines are joined with their
     * line breaks dropped, which JSON parsing does not need.
     */
    private JSONObject getFAQFromAssets() {
        JSONObject json = null;

        InputStreamReader is = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {
            final List values = Arrays.asList("en", "jp", "ru");
            String language = Locale.getDefault().getLanguage().toLowerCase();
            if (language.equals("ja")) {
                language = "jp";
            }
            if (!values.contains(language)) {
                language = "en";
            }

            inputStream = getResources().getAssets().open("faq/faq_" + language + ".json", AssetManager.ACCESS_UNKNOWN);
            is = new InputStreamReader(inputStream);
            reader = new BufferedReader(is);

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Parsing runs even after a read error. An empty or cut-off string then throws
        // JSONException, caught here, so null is returned.
        try {
            json = new JSONObject(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previous dialog is dismissed first so that mDialog always refers to the only visible
        // one.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (mAdapter != null) {
            final JSONObject jsonObject = (JSONObject) mAdapter.getItem(position);
            try {
                // A missing title or message throws JSONException. It is caught below, and no
                // dialog is shown.
                final String title = jsonObject.getString("title");
                final String message = jsonObject.getString("message");

                String button = null;
                String link = null;

                // org.json's getString yields the text "null" for a JSON null, never a Java null.
                // The equals("null") checks below are what leave out null fields.
                if (jsonObject.has("button") && jsonObject.getString("button") != null) {
                    button = jsonObject.getString("button");
                }
                if (jsonObject.has("link") && jsonObject.getString("link") != null) {
                    link = jsonObject.getString("link");
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The title is enlarged and tinted with textColorPrimary. The message follows a
                // blank line and is tinted with textColorSecondary.
                builder.setMessage(Html.fromHtml("<big><font color=\"" + getResources().getColor(R.color.textColorPrimary) + "\">" + title + "</font></big><br/><br/><font color=\"" + getResources().getColor(R.color.textColorSecondary) + "\">" + message + "</font>"));
                // A null listener means the positive button only closes the dialog.
                builder.setPositiveButton(R.string.dialog_positive, null);

                if (button != null && link != null) {
                    if (!button.equals("null") && !link.equals("null")) {
                        // Copied to a final local so the anonymous listener can capture it.
                        final String url = link;
                        builder.setNeutralButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                // If no installed app can handle the URL, the click does nothing
                                // instead of startActivity throwing ActivityNotFoundException.
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
                mDialog = builder.create();
                mDialog.show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
