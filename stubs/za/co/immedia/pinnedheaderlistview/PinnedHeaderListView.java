// Stand-in for JimiSmith's PinnedHeaderListView library: a list whose top section header stays put.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Shown with a SectionedBaseAdapter, it draws the header of the topmost section over the list,
 * pushed up by the next section's header as that arrives.
 */
public class PinnedHeaderListView extends ListView {
    private View pinned;
    private int pinnedSection = -1;

    /**
     * This stub declares only the constructor that layout inflation uses; the library also has a
     * constructor taking just a Context and one that also takes a default style attribute, so code
     * creating the list in Java compiles only against the library.
     */
    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns taps into section taps (on a header) and item taps (section, position in section). */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            if (adapter.isSectionHeader(rawPosition)) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinned = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
            return;
        }
        SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int section = adapter.getSectionForPosition(first);
        if (section < 0) {
            return;
        }
        if (pinned == null || section != pinnedSection) {
            pinned = adapter.getSectionHeaderView(section, pinned, this);
            pinnedSection = section;
            pinned.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinned.layout(0, 0, getWidth(), pinned.getMeasuredHeight());
        }
        int offset = 0;
        if (getChildCount() > 1 && adapter.isSectionHeader(first + 1)) {
            offset = Math.min(0, getChildAt(1).getTop() - pinned.getHeight());
        }
        canvas.save();
        canvas.translate(0, offset);
        pinned.draw(canvas);
        canvas.restore();
    }
}
