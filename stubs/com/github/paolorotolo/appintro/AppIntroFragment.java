/* Replacement for AppIntro (the served builds are old support-library ones without these classes). */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

/** One slide: image, title and description on the slide's background colour. */
public class AppIntroFragment extends Fragment {
    public static AppIntroFragment newInstance(SliderPage page) {
        AppIntroFragment fragment = new AppIntroFragment();
        Bundle args = new Bundle();
        args.putCharSequence("title", page.getTitle());
        args.putCharSequence("description", page.getDescription());
        args.putInt("drawable", page.getImageDrawable());
        args.putInt("bg_color", page.getBgColor());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(args.getInt("bg_color"));
        ImageView image = new ImageView(requireContext());
        image.setImageResource(args.getInt("drawable"));
        layout.addView(image);
        // This stub builds the slide in code with white text at fixed sizes, unlike AppIntro's
        // fragment, which inflates its own layout.
        for (String key : new String[] {"title", "description"}) {
            TextView text = new TextView(requireContext());
            text.setText(args.getCharSequence(key));
            text.setTextColor(0xFFFFFFFF);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(key.equals("title") ? 28 : 16);
            text.setPadding(48, 24, 48, 24);
            layout.addView(text);
        }
        return layout;
    }
}
