// Stand-in for the host platform: an open form, as its plug-ins see it.
package kd.bos.form;

import java.util.Map;

public interface IFormView {

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    void showForm(FormShowParameter parameter);

    void updateControlMetadata(String key, Map<String, Object> metadata);
}
