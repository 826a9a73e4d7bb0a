// Stand-in for the host platform: a form's plug-in, which receives the form's events.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
