// Stand-in for the host platform: the layout of a flex panel, a container of other controls.
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp<Object> {
}
