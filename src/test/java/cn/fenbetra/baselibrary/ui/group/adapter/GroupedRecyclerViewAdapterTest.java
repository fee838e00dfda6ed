/*
 * Checks how the doctors adapter maps flat positions to hospital groups and doctors: a hospital
 * with doctors takes a header row and then one row per doctor, while a hospital with none takes no
 * row at all.
 */
package cn.fenbetra.baselibrary.ui.group.adapter;

import cn.fenbetra.cdss.adapter.RVDoctorsAdapter;
import cn.fenbetra.cdss.bean.DoctorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupedRecyclerViewAdapterTest {

    /**
     * Builds a hospital with the given number of blank doctor entries; only the counts matter to
     * the mapping.
     */
    private static DoctorBean hospital(String name, int doctors) {
        DoctorBean bean = new DoctorBean();
        bean.setHospitalName(name);
        List<DoctorBean.DoctorListBean> list = new ArrayList<>();
        for (int i = 0; i < doctors; i++) list.add(new DoctorBean.DoctorListBean());
        bean.setDoctorList(list);
        return bean;
    }

    @Test
    public void headerAndChildPositionsFollowTheData() {
        List<DoctorBean> groups = new ArrayList<>(Arrays.asList(hospital("A", 2), hospital("B", 0), hospital("C", 1)));
        RVDoctorsAdapter adapter = new RVDoctorsAdapter(RuntimeEnvironment.getApplication(), groups);
        // A: header, 2 doctors; B: nothing; C: header, 1 doctor
        assertEquals(5, adapter.getItemCount());
        // Positions 0 and 3 are the headers of A and C, both reporting view type 12345.
        assertEquals(12345, adapter.getItemViewType(0));
        assertEquals(12345, adapter.getItemViewType(3));
        assertEquals(0, adapter.getGroupPositionForPosition(2));
        assertEquals(1, adapter.getChildPositionForPosition(0, 2));
        // Position 4 is C's first doctor in group index 2, as empty B keeps index 1; position 5 is
        // past the end and position 3 is C's header, not a child of A, so both give -1.
        assertEquals(2, adapter.getGroupPositionForPosition(4));
        assertEquals(0, adapter.getChildPositionForPosition(2, 4));
        assertEquals(-1, adapter.getGroupPositionForPosition(5));
        assertEquals(-1, adapter.getChildPositionForPosition(0, 3));

        groups.remove(0);
        // The adapter reads the same list it was given, so after removing A only B (no rows) and C
        // (header plus one doctor) remain: 2 rows.
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getItemCount());
        assertEquals(12345, adapter.getItemViewType(0));
        assertEquals(-1, new RVDoctorsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<DoctorBean>()).getGroupPositionForPosition(0));
    }
}
