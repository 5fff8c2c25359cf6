package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the dialogs of the connected screens: a title, a message or a list, and a row of
 * buttons, each of which hands its id to its {@link Callback}.
 */
public class AlertDialogBuilder {

    /**
     * Told which button of which dialog was clicked.
     */
    public interface Callback {
        void onClick(Dialog2 dialog, int which);
    }

    private final Dialog2 dialog;
    private final Context context;
    private final LinearLayout content;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttons;

    private AlertDialogBuilder(Context context, int styleRes) {
        this.context = context;
        dialog = new Dialog2(context, styleRes);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = addText();
        messageView = addText();
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
    }

    private TextView addText() {
        TextView view = new TextView(context);
        view.setVisibility(View.GONE);
        content.addView(view);
        return view;
    }

    /**
     * A dialog with a title or message and buttons.
     */
    public static AlertDialogBuilder create(Context context, int styleRes) {
        return new AlertDialogBuilder(context, styleRes);
    }

    /**
     * A dialog that lists the rows of an adapter (see {@link #setAdapter}).
     */
    public static AlertDialogBuilder createList(Context context, int styleRes) {
        return new AlertDialogBuilder(context, styleRes);
    }

    /**
     * A dialog that shows that something is running.
     */
    public static AlertDialogBuilder createProgress(Context context, int styleRes) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, styleRes);
        builder.content.addView(new ProgressBar(context), builder.content.getChildCount() - 1);
        return builder;
    }

    /**
     * A bar along the bottom of the screen.
     */
    public static AlertDialogBuilder createSnackbar(Context context, int styleRes) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context, styleRes);
        builder.content.setOrientation(LinearLayout.HORIZONTAL);
        // the views were laid out for a column (as wide as the dialog): the buttons take their
        // own width in the bar and the message what they leave
        builder.buttons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.messageView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        builder.dialog.getWindow().setGravity(Gravity.BOTTOM);
        return builder;
    }

    /**
     * @param which       id handed to the callback
     * @param focused     the button takes the focus when the dialog is shown
     */
    public AlertDialogBuilder addButton(int which, String label, final Callback callback, boolean focused) {
        final Button button = new Button(context);
        button.setText(label);
        final int id = which;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick(dialog, id);
                }
            }
        });
        buttons.addView(button);
        if (focused) {
            dialog.setInitialFocus(button);
        }
        return this;
    }

    /**
     * A button whose label takes the colours of the given state list.
     */
    public AlertDialogBuilder addIconButton(int which, String label, ColorStateList colors, Callback callback, boolean focused) {
        addButton(which, label, callback, focused);
        if (colors != null) {
            ((Button) buttons.getChildAt(buttons.getChildCount() - 1)).setTextColor(colors);
        }
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setTitle(String title, int color) {
        titleView.setTextColor(color);
        return setTitle(title);
    }

    public AlertDialogBuilder setHeaderColor(int color) {
        titleView.setBackgroundColor(color);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setColoredMessage(String message, int color) {
        messageView.setTextColor(color);
        return setMessage(message);
    }

    public AlertDialogBuilder setAdapter(BaseRecyclerAdapter<?, ?, ?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        content.addView(list, content.getChildCount() - 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return this;
    }

    public Dialog2 build() {
        dialog.setContentView(content);
        return dialog;
    }
}
