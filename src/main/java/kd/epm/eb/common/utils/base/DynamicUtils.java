/*
 * Builds and adjusts grid (entry) metadata for forms whose columns are known only at run time.
 * getEntryAp turns the header map of a DynamicEntryEntityPojo into an EntryAp with one text column
 * per entry, and setMultiBoolean pushes the "ismul" setting for a grid to an open form view.
 */
package kd.epm.eb.common.utils.base;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.epm.eb.common.pojo.DynamicEntryEntityPojo;

import org.apache.commons.collections4.CollectionUtils;

public class DynamicUtils {

    /**
     * Metadata key that setMultiBoolean writes for a grid control.
     */
    public static final String ismul = "ismul";

    /**
     * 获取动态表头字段对象
     *
     * @param dynamicEntryEntityPojo
     * @param entryentityKeyString
     * @return
     */
    public static EntryAp getEntryAp(DynamicEntryEntityPojo dynamicEntryEntityPojo, String entryentityKeyString) {
        EntryAp entryAp = new EntryAp();
        entryAp.setKey(entryentityKeyString);
        List<ControlAp<?>> controlApList = entryAp.getItems();
        // Columns follow the iteration order of the header map; each key is used as the column id,
        // key and field key, and its value as the caption.
        dynamicEntryEntityPojo.getHeaderMap().forEach((keyString, valueString) -> controlApList.add(LambdaUtils.get(() -> {
            EntryFieldAp entryFieldAp = new EntryFieldAp();
            entryFieldAp.setId(keyString);
            entryFieldAp.setKey(keyString);
            entryFieldAp.setName(new LocaleString(valueString));
            entryFieldAp.setFireUpdEvt(false);
            // A column is a hyperlink only when its key is in the hyperlink set; a null or empty
            // set leaves every column as plain text.
            if (CollectionUtils.isNotEmpty(dynamicEntryEntityPojo.getHyperLinkHeaderStringSet()) && dynamicEntryEntityPojo.getHyperLinkHeaderStringSet().contains(keyString)) {
                entryFieldAp.setHyperlink(true);
            }
            // Each column is backed by a TextField that shares the column key, so values are shown
            // as text.
            TextField textField = new TextField();
            textField.setId(keyString);
            textField.setKey(keyString);
            entryFieldAp.setField(textField);
            return entryFieldAp;
        })));
        return entryAp;
    }

    /**
     * 设置表格的ismul属性
     *
     * @param formView
     * @param entryentityKeyString
     * @param multiBoolean
     */
    public static void setMultiBoolean(final IFormView formView, String entryentityKeyString, boolean multiBoolean) {
        // Sends a one-entry map {"ismul": flag} as the metadata update for the control with the
        // given key.
        Map<String, Object> controlMetadataMap = new HashMap<>(1);
        controlMetadataMap.put(ismul, multiBoolean);
        formView.updateControlMetadata(entryentityKeyString, controlMetadataMap);
    }

}
