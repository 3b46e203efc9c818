/*
 * Checks ConfigHelper's rows, each a property, a value and a property type, together with the
 * Utility readers that look them up with the app's context. Each test builds rows with row(), adds
 * them, and reads them back either through the helper's fetch and delete methods or through
 * Utility. Per-school values are keyed as "<schoolId>_<constant>", so the tests show which field
 * each reader matches on.
 */
package com.eldator.topschool.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldator.constants.Constants;
import com.eldator.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local configuration store as a sign-in fills it and the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    /**
     * Built on the Robolectric application, which is the same context the Utility calls below are
     * given.
     */
    private final ConfigHelper helper = new ConfigHelper(RuntimeEnvironment.getApplication());

    /**
     * Fills the three fields a row is matched on; for per-school entries the property and the type
     * both usually carry the "<id>_" prefix.
     */
    private static ConfigBean row(String property, String value, String type) {
        ConfigBean bean = new ConfigBean();
        bean.setProperty(property);
        bean.setValue(value);
        bean.setPropertyType(type);
        return bean;
    }

    @Test
    public void addingAPropertyAgainReplacesItsRow() {
        // The same property and type are added twice with values "1" and "2"; one row remains and
        // it holds "2".
        helper.addConfiguration(row("101_" + Constants.SCHOOL_ID_INFO, "1", "101_" + Constants.SCHOOL_ID_INFO));
        helper.addConfiguration(row("101_" + Constants.SCHOOL_ID_INFO, "2", "101_" + Constants.SCHOOL_ID_INFO));

        assertEquals(1, helper.fetchAllRecordsFromPropertType("101_" + Constants.SCHOOL_ID_INFO).size());
        assertEquals("2", Utility.getSchoolIdDetails(RuntimeEnvironment.getApplication(), "101"));
    }

    @Test
    public void userIdAndUserNameAreLinkedBothWays() {
        // Three rows link user "anita" and id "101": credentials keyed by the name, a row whose
        // type is the name and whose value is the id, and the school name under
        // "anita_"+SCHOOL_AND_USERNAME. Utility gets from id 101 both to the name and, through the
        // name, to the school.
        helper.addConfiguration(row("anita", "secret", Constants.USER_CREDINTIALS));
        helper.addConfiguration(row("101", "101", "anita"));
        helper.addConfiguration(row("anita_" + Constants.SCHOOL_AND_USERNAME, "Green Valley", "anita_" + Constants.SCHOOL_AND_USERNAME));

        assertEquals("anita", Utility.getUserNameFromUserid(RuntimeEnvironment.getApplication(), "101"));
        assertEquals("101", helper.fetchRecordsByProprtyType("anita").getValue());
        assertEquals("Green Valley", Utility.getSchoolnameByUserId(RuntimeEnvironment.getApplication(), "101"));
        assertEquals("secret", helper.fetchAllRecordsFromPropertType(Constants.USER_CREDINTIALS).get(0).getValue());
    }

    @Test
    public void missingRowsGiveEmptyAnswers() {
        // Absent keys give "" from the string readers, a bean with a null value rather than null
        // from fetchRecordsByProprtyType, null from the school-id reader, and an empty list.
        assertEquals("", helper.fetchRecordsByProprty("nothing"));
        assertEquals("", helper.fetchPropertyValueByProprty("nothing"));
        assertNull(helper.fetchRecordsByProprtyType("nothing").getValue());
        assertNull(Utility.getSchoolIdDetails(RuntimeEnvironment.getApplication(), "999"));
        assertEquals(0, helper.fetchAllRecordsFromPropertType("nothing").size());
    }

    @Test
    public void deletingByTypeRemovesEveryRowOfIt() {
        // The holiday rows use the date as the property and "<school>_HOLIDAY_DETAILS" as the
        // type, so school 101 counts 2 of the 3 rows. Deleting that type removes both of them and
        // leaves school 102's one row.
        helper.addConfiguration(row("101_1-Jan-2025", "New Year", "101_" + Constants.HOLIDAY_DETAILS));
        helper.addConfiguration(row("101_26-Jan-2025", "Republic Day", "101_" + Constants.HOLIDAY_DETAILS));
        helper.addConfiguration(row("102_26-Jan-2025", "Republic Day", "102_" + Constants.HOLIDAY_DETAILS));

        assertEquals(2, Utility.getHolidayList(RuntimeEnvironment.getApplication(), "101").size());
        helper.deleteRecordByPropertyTyape("101_" + Constants.HOLIDAY_DETAILS);
        assertEquals(0, Utility.getHolidayList(RuntimeEnvironment.getApplication(), "101").size());
        assertEquals(1, Utility.getHolidayList(RuntimeEnvironment.getApplication(), "102").size());
    }
}
