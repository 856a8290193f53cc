package testapp;

import com.calratro.core.app.INAppInitClass;

public class TestAppInit implements INAppInitClass {

    @Override
    public void init() {
    }

    @Override
    public String[] getPackagePrefixToFindNewClass() {
        return new String[]{"testapp"};
    }
}
