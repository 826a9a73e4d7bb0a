// Stand-in for the host platform: the actions of an OLAP metadata command.
package kd.bos.olap.common;

public enum CommandTypes {
    create, drop, alter
}
