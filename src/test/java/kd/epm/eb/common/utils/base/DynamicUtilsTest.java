/*
 * Checks that DynamicUtils builds an entry layout with one text column per header, marking the
 * listed keys as hyperlinks, and that it passes a multi-select flag to a form view as control
 * metadata.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.epm.eb.common.pojo.DynamicEntryEntityPojo;

class DynamicUtilsTest {

    @Test
    void entryColumnPerHeaderWithHyperlinks() {
        // A LinkedHashMap keeps b ahead of a, so the column order has to follow the map and not
        // sort the keys.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("b", "Name");
        headers.put("a", "Amount");
        // The set names the header keys whose columns are hyperlinks, here only a.
        EntryAp entry = DynamicUtils.getEntryAp(new DynamicEntryEntityPojo(headers, Collections.singleton("a")), "entryentity");
        assertEquals("entryentity", entry.getKey());
        assertEquals(2, entry.getItems().size());
        EntryFieldAp name = (EntryFieldAp) entry.getItems().get(0);
        EntryFieldAp amount = (EntryFieldAp) entry.getItems().get(1);
        assertEquals("b", name.getKey());
        assertEquals("Name", name.getName().getDefaultItem());
        assertFalse(name.isHyperlink());
        // A column does not fire update events.
        assertFalse(name.isFireUpdEvt());
        assertTrue(amount.isHyperlink());
        // Each column is backed by a text field whose key is the header key.
        assertTrue(amount.getField() instanceof TextField);
        assertEquals("a", amount.getField().getKey());
        // With a null hyperlink set, no column is a hyperlink.
        EntryAp plain = DynamicUtils.getEntryAp(new DynamicEntryEntityPojo(headers, null), "e");
        assertFalse(((EntryFieldAp) plain.getItems().get(1)).isHyperlink());
    }

    @Test
    void multiSelectSentToView() {
        FormView view = new FormView("eb_form", new FormShowParameter());
        DynamicUtils.setMultiBoolean(view, "entryentity", true);
        // The view receives a single metadata entry, under DynamicUtils.ismul, holding the flag
        // that was passed.
        assertEquals(Collections.singletonMap(DynamicUtils.ismul, true), view.getControlMetadata("entryentity"));
    }
}
