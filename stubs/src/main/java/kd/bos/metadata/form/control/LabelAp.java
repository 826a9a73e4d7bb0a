// Stand-in for the host platform: the layout of a label, its caption the text it shows.
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp<Object> {
}
