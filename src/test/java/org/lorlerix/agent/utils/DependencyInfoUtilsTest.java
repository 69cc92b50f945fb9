/*
 * Checks the two clone helpers of DependencyInfoUtils by reflection instead of property by
 * property. filled gives every setter of DependencyInfo a non-null value. assertCopied then
 * compares each getter on the clone with the same getter on the source. The first clone must carry
 * only the names in FIRST_CLONE and leave the rest null, while the second must carry all of them.
 * Counting the getters pins the set of properties, so a property added to DependencyInfo fails
 * both tests until this file is updated.
 */
package org.lorlerix.agent.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.lorlerix.agent.api.model.DependencyInfo;

public class DependencyInfoUtilsTest
{
    /**
     * Property names without the get prefix, compared against each getter's name minus its first
     * three characters.
     */
    private static final List<String> FIRST_CLONE = Arrays.asList("GroupId", "ArtifactId", "Version", "Type",
            "Classifier", "Scope", "Sha1", "CommentlessSha1", "OtherPlatformSha1", "AdditionalSha1", "SystemPath",
            "Filename", "DependencyType", "Commit", "DependencyFile", "Architecture");

    private static DependencyInfo filled() throws Exception
    {
        DependencyInfo dependency = new DependencyInfo();
        for (Method setter : DependencyInfo.class.getMethods())
        {
            if (setter.getName().startsWith("set"))
            {
                // Assumes each setter takes one parameter. Strings get the setter's own name,
                // Dates get a fixed instant, and every other parameter type gets a one-entry map.
                Class<?> type = setter.getParameterTypes()[0];
                setter.invoke(dependency, type == String.class ? setter.getName()
                        : type == Date.class ? new Date(1) : Collections.singletonMap("md5", "0"));
            }
        }
        return dependency;
    }

    // every one of the 25 properties is copied when copied says so, and left empty otherwise
    private static void assertCopied(DependencyInfo source, DependencyInfo clone, Predicate<String> copied) throws Exception
    {
        // The clone must be a new object, not the source handed back.
        assertNotSame(source, clone);
        int properties = 0;
        // getDeclaredMethods counts only methods that DependencyInfo itself declares, including
        // non-public ones, while filled uses getMethods, which also covers inherited public
        // setters.
        for (Method getter : DependencyInfo.class.getDeclaredMethods())
        {
            if (getter.getName().startsWith("get"))
            {
                properties++;
                Object value = getter.invoke(source);
                // Guards the test itself: a null source value would make a missing copy look the
                // same as a correct one.
                assertNotNull(getter.getName(), value);
                assertEquals(getter.getName(), copied.test(getter.getName().substring(3)) ? value : null, getter.invoke(clone));
            }
        }
        assertEquals(25, properties);
    }

    @Test
    public void firstCloneCopiesItsSixteenProperties() throws Exception
    {
        DependencyInfo source = filled();
        assertCopied(source, DependencyInfoUtils.shallowParialClone1(source), FIRST_CLONE::contains);
    }

    @Test
    public void secondCloneCopiesAllProperties() throws Exception
    {
        DependencyInfo source = filled();
        assertCopied(source, DependencyInfoUtils.shallowParialClone2(source), property -> true);
    }
}
