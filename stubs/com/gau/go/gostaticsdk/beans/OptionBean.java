// Stand-in for the statistics SDK's upload option: an option code and whether it is set.
package com.gau.go.gostaticsdk.beans;

public class OptionBean {
    final int option;
    final boolean value;

    public OptionBean(int option, boolean value) {
        this.option = option;
        this.value = value;
    }

    @Override
    public String toString() {
        return option + "=" + value;
    }
}
