// Stand-in for the host platform: a form view as the host would hand it to a plug-in, backed by plain
// objects; it records the forms it was asked to show and the control metadata it was sent.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormView implements IFormView {

    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final IPageCache pageCache = new PageCache();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }
}
