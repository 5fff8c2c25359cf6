/*
 * Shows phone number rows, each with a call-direction icon, a name, an optional number type label,
 * a repeat count and the number. onCreateViewHolder inflates a row and builds a holder that sizes
 * the row, avatar and type icon from DisplayScale. bind fills the views from a ListItem and keeps
 * it, so a click hands that same item to the listener. Row ids come from each item's getId.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;

public class PhoneNumberAdapter extends BaseListAdapter<ListItem, ListItem> {

  public PhoneNumberAdapter(ItemClickListener<ListItem> listener) {
    super(listener);
  }

  @Override public PhoneNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(LayoutIds.phone_number_item, parent, false);
    // Ratio and scale are both 1, so the row height equals the display scale and text keeps its
    // resource size.
    return new PhoneNumberViewHolder(itemView, 1, 1);
  }

  @Override public long getItemId(int position) {
    return items.get(position).getId();
  }

  static class PhoneNumberViewHolder extends ItemViewHolder<ListItem, ListItem> {

    TextView nameText;
    TextView typeText;
    TextView countText;
    TextView numberText;

    private ListItem item;

    protected ImageView typeIcon;
    protected ImageView avatar;

    /**
     * ratio multiplies the display scale for the row height; scale multiplies text sizes and both
     * icon sides. With a display scale of 100 and both factors 1, the row is 100 px high, the
     * avatar 90 by 90 and the type icon 100 by 100.
     */
    PhoneNumberViewHolder(View itemView, double ratio, double scale) {
      super(itemView);
      // A generated id and focusability make each row its own focus target, and the holder itself
      // handles clicks on the whole row.
      itemView.setId(View.generateViewId());
      itemView.setFocusable(true);
      itemView.setOnClickListener(this);

      typeIcon = itemView.findViewById(ViewIds.type_icon);
      avatar = itemView.findViewById(ViewIds.avatar);
      nameText = itemView.findViewById(ViewIds.name);
      typeText = itemView.findViewById(ViewIds.number_type);
      countText = itemView.findViewById(ViewIds.count);
      numberText = itemView.findViewById(ViewIds.number);

      float displayScale = DisplayScale.getScale();
      itemView.getLayoutParams().height = (int) (displayScale * ratio);
      Context context = itemView.getContext();
      float nameTextSize = context.getResources().getDimension(DimenIds.name_text_size);
      float typeTextSize = context.getResources().getDimension(DimenIds.detail_text_size);

      // Pixel units are used because getDimension already returns pixels; the default sp unit
      // would scale the sizes a second time.
      nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * (float) scale);
      typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize * (float) scale);
      countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize * (float) scale);
      numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typeTextSize * (float) scale);
      int iconWidth = (int) (0.9 * (displayScale * scale));
      avatar.getLayoutParams().width = iconWidth;
      avatar.getLayoutParams().height = iconWidth;
      int iconSide = (int) (displayScale * scale);
      // The cast requires typeIcon to sit directly in a ConstraintLayout; the changed params are
      // set back so the new size is laid out.
      ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) typeIcon.getLayoutParams();
      params.height = iconSide;
      params.width = iconSide;
      typeIcon.setLayoutParams(params);
    }

    @SuppressLint("SetTextI18n") @Override
    public void bind(Context context, ListItem item, ItemClickListener<ListItem> itemContext) {
      // onClick reads both fields, so bind must run before a click reaches this holder.
      this.itemContext = itemContext;
      this.item = item;

      int itemType = item.getType();
      int icon;
      // Type 2 maps to the outgoing icon and 3 to missed; every other value falls through to
      // incoming.
      switch (itemType) {
        case 2:
          icon = DrawableIds.ic_call_outgoing; break;
        case 3:
          icon = DrawableIds.ic_call_missed; break;
        default:
          icon = DrawableIds.ic_call_incoming; break;
      }
      typeIcon.setImageResource(icon);

      String name = item.getName();
      // The fallback name is shown whenever getName returns null.
      if (name == null) name = item.getFallbackName();
      nameText.setText(name);

      String typeLabel = item.getTypeLabel();
      // The label is hidden for the unknown-type marker, so only known number types take up space.
      if (!typeLabel.equals("UNKNOWN_PHONE_NUMBER_TYPE")) {
        typeText.setVisibility(View.VISIBLE);
        typeText.setText(typeLabel);
      } else {
        typeText.setVisibility(View.GONE);
      }

      int count = item.getCount();
      countText.setText("(" + count + ")");
      // A count of 1 or less hides the text: 3 shows "(3)", 1 shows nothing.
      countText.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
      numberText.setText(item.getNumber());
    }

    @Override public void onClick(View view) {
      itemContext.onItemClick(item);
    }

  }

}
