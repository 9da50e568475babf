/*
 * Turns each practice record of one lesson into a row: the formatted time it was done as the
 * title, and the feel and liking scores, plus any remark, as the subtitle.
 */
package unnamed;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.StudyRecordDetail;

import java.util.List;

/**
 * The times one lesson was practised: when, and the scores and remark given.
 */
public class DetailAdapter extends BaseQuickAdapter<StudyRecordDetail, BaseQuickAdapter.Holder> {

    public DetailAdapter(int layoutResId, List<StudyRecordDetail> details) {
        super(layoutResId, details);
    }

    @Override
    protected void convert(Holder holder, StudyRecordDetail detail) {
        // The stored time is in seconds; multiplying by 1000L gives the milliseconds as a long.
        holder.setText(R.id.item_title, TimeHelper.format(detail.getCreate_time() * 1000L));
        // The remark and its separator are left out when the remark is empty, e.g. "感受 4 · 喜欢 5".
        holder.setText(R.id.item_subtitle, "感受 " + detail.getFeel_score() + " · 喜欢 " + detail.getLikely_score()
                + (StringUtil.isEmpty(detail.getRemark()) ? "" : " · " + detail.getRemark()));
    }
}
