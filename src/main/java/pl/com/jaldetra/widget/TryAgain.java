/*
 * Compound view that inflates a layout holding a retry button and a progress bar and swaps which
 * one is visible: showProgress while work runs, showBtn to offer another try.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import pl.com.jaldetra.tservices_core.R;

public class TryAgain extends RelativeLayout {

    private Button btn;
    private ProgressBar progress;
    View view;

    public TryAgain(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root adds the layout's children under this view, so initView can
        // find the button and the bar by id.
        view = layoutInflater.inflate(R.layout.try_again_fragment,this);
        initView();
    }

    private void initView() {
        btn = (Button ) findViewById(R.id.btn);
        progress = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public Button getBtn() {
        return btn;
    }

    /**
     * Replaces only the stored reference; the inflated button stays in the layout, and
     * showProgress and showBtn then toggle the new object.
     */
    public void setBtn(Button btn) {
        this.btn = btn;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    public void setProgress(ProgressBar progress) {
        this.progress = progress;
    }

    public void showProgress(){
        // INVISIBLE rather than GONE keeps the hidden child's space, so the layout does not shift
        // when the two swap.
        this.btn.setVisibility(INVISIBLE);
        this.progress.setVisibility(VISIBLE);
    }

    public void showBtn(){
        this.btn.setVisibility(VISIBLE);
        this.progress.setVisibility(INVISIBLE);
    }
}
