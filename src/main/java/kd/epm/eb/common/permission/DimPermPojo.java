/*
 * Holds one dimension permission entry: an isMember flag, a number, five nullable Boolean flags
 * (read, write, give, include, manager) and an optional view number. Instances come from one of
 * two public constructors or from the nested Builder. The seven-argument constructor leaves
 * viewNumber null, and the eight-argument one sets it. The Builder collects the same eight values
 * through chained setters, and build() passes it to a private constructor that copies each field.
 * All fields remain mutable through setters afterwards.
 */
package kd.epm.eb.common.permission;

import java.io.Serializable;

public class DimPermPojo implements Serializable {

    private static final long serialVersionUID = -1130719135170211687L;

    private boolean isMember;
    private String number;
    /**
     * The flags are Boolean objects, so null is a separate state from false. Unboxing a null flag
     * into a boolean throws a NullPointerException, so callers must check for null first.
     */
    private Boolean read;
    private Boolean write;
    private Boolean give;
    private Boolean include;
    private Boolean manager;
    private String viewNumber;

    /**
     * Leaves viewNumber null; use the eight-argument form or setViewNumber to attach a view.
     */
    public DimPermPojo(boolean isMember, String number, Boolean read, Boolean write, Boolean give, Boolean include, Boolean manager) {
        this.isMember = isMember;
        this.number = number;
        this.read = read;
        this.write = write;
        this.give = give;
        this.include = include;
        this.manager = manager;
    }

    public DimPermPojo(boolean isMember, String number, Boolean read, Boolean write, Boolean give, Boolean include, Boolean manager,String viewNumber) {
        this.isMember = isMember;
        this.number = number;
        this.read = read;
        this.write = write;
        this.give = give;
        this.include = include;
        this.manager = manager;
        this.viewNumber = viewNumber;
    }


    /**
     * Copies the builder's current values, so later calls on the same builder do not change a pojo
     * that was already built.
     */
    private DimPermPojo(Builder builder) {
        isMember = builder.isMember;
        number = builder.number;
        read = builder.read;
        write = builder.write;
        give = builder.give;
        include = builder.include;
        manager = builder.manager;
        viewNumber = builder.viewNumber;
    }

    public String getViewNumber() {
        return viewNumber;
    }

    public void setViewNumber(String viewNumber) {
        this.viewNumber = viewNumber;
    }

    /**
     * The boolean field is read by isMember() and written by setMember(), following bean naming
     * for a boolean property.
     */
    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getWrite() {
        return write;
    }

    public void setWrite(Boolean write) {
        this.write = write;
    }

    public Boolean getGive() {
        return give;
    }

    public void setGive(Boolean give) {
        this.give = give;
    }

    public Boolean getInclude() {
        return include;
    }

    public void setInclude(Boolean include) {
        this.include = include;
    }

    public Boolean getManager() {
        return manager;
    }

    public void setManager(Boolean manager) {
        this.manager = manager;
    }


    /**
     * Starts with isMember false and every other field null. Any value not set before build()
     * keeps that default in the new pojo.
     */
    public static final class Builder {
        private boolean isMember;
        private String number;
        private Boolean read;
        private Boolean write;
        private Boolean give;
        private Boolean include;
        private Boolean manager;
        private String viewNumber;

        /**
         * The constructor is private, so newBuilder() is the only way to get a builder.
         */
        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Each setter stores its value and returns this same builder, so calls can be chained, for
         * example newBuilder().setNumber(n).setRead(true).build().
         */
        public Builder setIsMember(boolean isMember) {
            this.isMember = isMember;
            return this;
        }

        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        public Builder setRead(Boolean read) {
            this.read = read;
            return this;
        }

        public Builder setWrite(Boolean write) {
            this.write = write;
            return this;
        }

        public Builder setGive(Boolean give) {
            this.give = give;
            return this;
        }

        public Builder setInclude(Boolean include) {
            this.include = include;
            return this;
        }

        public Builder setManager(Boolean manager) {
            this.manager = manager;
            return this;
        }

        public Builder setViewNumber(String viewNumber) {
            this.viewNumber = viewNumber;
            return this;
        }

        /**
         * Each call creates a new DimPermPojo from the builder's current state. One builder can
         * therefore produce several pojos, changing fields between calls.
         */
        public DimPermPojo build() {
            return new DimPermPojo(this);
        }
    }
}
