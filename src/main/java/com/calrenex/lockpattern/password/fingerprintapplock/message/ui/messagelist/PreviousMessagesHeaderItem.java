/*
 * Represents the middle level of the message list: one header per app package, sitting under a
 * CategoryHeaderItem and holding that app's SubMessageItem rows. The label holds a package name,
 * which bindViewHolder turns into the app's display name and icon through AppUtils. The previous
 * flag separates the new and previous groups for the same package and picks the background colour.
 * The parent category is not passed to the constructor; it is stored through setHeader and read
 * back by getHeader. Child rows read isPrevious from this header to colour themselves the same
 * way.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.message.ui.messagelist;

import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppUtils;

import java.util.List;

public class PreviousMessagesHeaderItem
        extends AbstractExpandableHeaderItem<PreviousMessagesHeaderItem.PreviousMessagesHeaderHolder, SubMessageItem>
        implements ISectionable<PreviousMessagesHeaderItem.PreviousMessagesHeaderHolder, CategoryHeaderItem> {

    private String label;
    private boolean previous;
    private CategoryHeaderItem parent;

    /**
     * Read once per instance from the application's resources in the constructor, so
     * LockApplication.getInstance() must already be set up when a header is created. Here it feeds
     * hashCode only.
     */
    private final String previousLabel;

    public PreviousMessagesHeaderItem(String label, boolean previous) {
        this.label = label;
        this.previous = previous;
        this.setSelectable(false);
        this.setSwipeable(false);
        setExpanded(true);
        previousLabel = LockApplication.getInstance().getResources().getString(R.string.previous_messages);
    }

    public String getLabel() {
        return label;
    }

    public boolean isPrevious() {
        return previous;
    }

    /**
     * Level 2 places these headers one step below the level-1 CategoryHeaderItem in the adapter's
     * expansion hierarchy.
     */
    @Override
    public int getExpansionLevel() {
        return 2;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_header;
    }

    @Override
    public PreviousMessagesHeaderHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PreviousMessagesHeaderHolder(view, adapter);
    }

    /**
     * Label and previous both count, so the same package can appear as two separate headers, one
     * under new messages and one under previous.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PreviousMessagesHeaderItem) {
            PreviousMessagesHeaderItem inItem = (PreviousMessagesHeaderItem) o;
            return this.getLabel().equals(inItem.getLabel()) && this.isPrevious() == inItem.isPrevious();
        }
        return false;
    }

    /**
     * For a previous item, the previous-messages text is added to the label before hashing. Equal
     * items still hash alike.
     */
    @Override
    public int hashCode() {
        // For example, label "com.example.chat" hashes that string when previous is false, and
        // that string followed by the previous-messages text when true, so the new and previous
        // headers of one app usually land in different buckets.
        if (previous) {
            return (label + previousLabel).hashCode();
        }
        return label.hashCode();
    }

    /**
     * Title and icon both come from the package named by label. The previous flag changes only the
     * background.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, PreviousMessagesHeaderHolder holder, int position, List<Object> payloads) {
        if (previous) {
            holder.titleView.setText(AppUtils.getLabelForPackage(label));
        } else {
            holder.titleView.setText(AppUtils.getLabelForPackage(label));
        }
        holder.iconView.setImageDrawable(AppUtils.getIconForPackage(label));
        // Both colours are set explicitly because recycled holders keep whatever background they
        // had last.
        if (isPrevious()) {
            holder.frontView.setBackgroundResource(R.color.msg_item_read_bg);
        } else {
            holder.frontView.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Stores the parent header. getHeader returns null until this has been called.
     */
    @Override
    public void setHeader(CategoryHeaderItem header) {
        parent = header;
    }

    @Override
    public CategoryHeaderItem getHeader() {
        return parent;
    }

    static class PreviousMessagesHeaderHolder extends ExpandableViewHolder {

        TextView titleView;
        ImageView iconView;
        View frontView;

        public PreviousMessagesHeaderHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            titleView = view.findViewById(R.id.tv_app_name);
            iconView = view.findViewById(R.id.iv_app_icon);
            frontView = view.findViewById(R.id.front_view);
        }
    }
}
