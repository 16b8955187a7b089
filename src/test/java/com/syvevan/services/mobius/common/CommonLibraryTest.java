/*
 * Tests for the shared library that call its public entry points directly and check results with
 * JUnit assertions. They cover parsing, evaluating and rewriting search expressions, typed
 * comparisons and JSON round trips. They also cover converting expressions to constraints, typed
 * metadata on navigation items, aggregate options and combining per-repository indexes into
 * universal ones. The last tests cover licence checks, placeholder resolution in storage paths,
 * and data-center values kept on a principal. Every test builds its own inputs inline.
 */
package com.syvevan.services.mobius.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobius.licensingapi.LicenseException;
import com.syvevan.services.common.security.AsgPrincipal;
import com.syvevan.services.common.security.GlobalPrincipal;
import com.syvevan.services.config.sections.LocalFileStorage;
import com.syvevan.services.mobius.common.enums.PropertyTypeEnum;
import com.syvevan.services.mobius.common.exception.NavigationException;
import com.syvevan.services.mobius.common.license.LicenseOption;
import com.syvevan.services.mobius.common.license.LicenseUtility;
import com.syvevan.services.mobius.common.pojo.Constraint;
import com.syvevan.services.mobius.common.pojo.ContainerItemImpl;
import com.syvevan.services.mobius.common.pojo.KeyValueMapper;
import com.syvevan.services.mobius.common.pojo.NameValuePair;
import com.syvevan.services.mobius.common.pojo.ParentFolder;
import com.syvevan.services.mobius.common.pojo.ParentFolderImpl;
import com.syvevan.services.mobius.common.pojo.properties.*;
import com.syvevan.services.mobius.common.repositories.RepositoryScope;
import com.syvevan.services.mobius.common.repositories.indexes.RepositoryIndex;
import com.syvevan.services.mobius.common.repositories.indexes.UniversalIndex;
import com.syvevan.services.mobius.common.repositories.info.BriefRepositoryInfo;
import com.syvevan.services.mobius.common.repositories.info.UniversalIndexInfo;
import com.syvevan.services.mobius.common.search.*;
import com.syvevan.services.mobius.common.search.json.SearchJsonTypesModule;
import com.syvevan.services.mobius.common.util.MobiusSecurityUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

import static org.junit.Assert.*;

public class CommonLibraryTest {

    @Test
    public void searchExpressionsParseEvaluateAndRewrite() {
        // A bracketed list of quoted values parses to the same tree as the in builder, since
        // equality is structural.
        assertEquals(SearchExpressions.in("age", "30", "40"), SearchExpressions.of("age IN ['30', '40']"));
        // Backquotes let an attribute name contain a space. The ${home} value stays literal text
        // until substitute is called.
        SearchExpression expression = SearchExpressions.of("(`first name` = 'Ann') AND ((age = '40') OR (city = '${home}'))");
        assertEquals(SearchExpressions.and(SearchExpressions.eq("first name", "Ann"),
                SearchExpressions.or(SearchExpressions.eq("age", "40"), SearchExpressions.eq("city", "${home}"))), expression);
        // The AND holds because first name is Ann and age is 40. On the next line "ann" fails the
        // case-sensitive first term, so the whole expression is false.
        assertTrue(expression.eval(Map.of("first name", "Ann", "age", "40", "city", "x")));
        assertFalse(expression.eval(Map.of("first name", "ann", "age", "41", "city", "x")));
        // evalIgnoreCase accepts ANN for Ann.
        assertTrue(SearchExpressions.eq("first name", "Ann").evalIgnoreCase(Map.of("first name", "ANN")));
        try {
            // The map has no age or city. The test expects an IllegalArgumentException even though
            // the first AND operand matches.
            expression.eval(Map.of("first name", "Ann"));
            fail();
        } catch (IllegalArgumentException expected) {
        }

        // substitute turns ${home} into Oslo. With a value for first name supplied, simplify is
        // expected to leave only the OR branch.
        assertEquals(SearchExpressions.of("(age = '40') OR (city = 'Oslo')"),
                expression.substitute(Map.of("home", "Oslo")).simplify(Map.of("first name", "ann")));
        // normalize flattens the nested AND into one AND with three terms.
        assertEquals(SearchExpressions.of("(a = '1') AND (b = '2') AND (c = '3')"),
                SearchExpressions.of("(a = '1') AND ((b = '2') AND (c = '3'))").normalize());

        // A term after a conjunction needs its brackets; a value may end in a doubled quote.
        try {
            SearchExpressions.of("(a = '1') AND b = '2'");
            fail();
        } catch (ParsingException expected) {
        }
        // The doubled quote stays doubled in the parsed value: 'x''' yields x'' and not x'.
        assertEquals(SearchExpressions.or(SearchExpressions.eq("a", "x''"), SearchExpressions.eq("b", "1")),
                SearchExpressions.of("(a = 'x''') OR (b = '1')"));

        // LIKE knows only the wildcards * and ?.
        assertFalse(new SearchTermMatcher(new SearchTerm("a", Operator.LIKE, "a.c*")).match("abcd"));
        // Trace: ( matches literally, a matches a, ? takes b, c matches c, and * takes d. On the
        // previous line the dot is literal, so "a.c*" does not match "abcd".
        assertTrue(new SearchTermMatcher(new SearchTerm("a", Operator.LIKE, "(a?c*")).match("(abcd"));
    }

    @Test
    public void typedTermsCompareNumbersAndDates() {
        // As strings, "9.5" sorts after "10", so this passes only because NUMBER compares the
        // values numerically.
        assertTrue(new SearchTermTyped("n", Operator.BETWEEN, Arrays.asList("2", "10"), DataType.NUMBER).eval(Map.of("n", "9.5")));
        // As strings, "9" sorts after "10". The false result shows INTEGER compares as numbers.
        assertFalse(new SearchTermTyped("n", Operator.GREATER_THAN, "10", DataType.INTEGER).eval(Map.of("n", "9")));
        SearchTermTyped after = new SearchTermTyped("d", Operator.GREATER_THAN, "2020-01-01T10:00", DataType.DATE_TIME);
        // A later time on the same day is greater.
        assertTrue(after.eval(Map.of("d", "2020-01-01T10:30")));
        // A compact value without separators is expected to evaluate to false, not to throw.
        assertFalse(after.eval(Map.of("d", "20200101")));
        // A date-only value for the next day is accepted and compares as later.
        assertTrue(after.eval(Map.of("d", "2020-01-02")));
        // Changing the type keeps the value strings exactly as given.
        assertEquals(Arrays.asList("2", "10"), new SearchTermTyped("n", Operator.BETWEEN, Arrays.asList("2", "10"),
                DataType.STRING).setType(DataType.NUMBER).getValues());
    }

    @Test
    public void searchExpressionsReadAndWriteJson() throws Exception {
        // The module teaches Jackson how to read and write SearchExpression.
        ObjectMapper mapper = new ObjectMapper().registerModule(new SearchJsonTypesModule());
        SearchExpression expression = SearchExpressions.of("(a = '1') OR (b > '5')");
        String json = mapper.writeValueAsString(expression);
        // An expression is written as its text form inside one JSON string.
        assertEquals("\"(a = '1') OR (b > '5')\"", json);
        assertEquals(expression, mapper.readValue(json, SearchExpression.class));
        // Reading also accepts an object form with operator names such as EQ and GT. The number 5
        // comes out equal to the quoted '5' of the parsed expression.
        assertEquals(expression, mapper.readValue("{\"conjunction\":\"OR\",\"searchTerms\":["
                + "{\"attributeName\":\"a\",\"operator\":\"EQ\",\"values\":[\"1\"]},"
                + "{\"attributeName\":\"b\",\"operator\":\"GT\",\"values\":[5]}]}", SearchExpression.class));
    }

    @Test
    public void constraintsConvertToAndFromExpressions() {
        SearchExpression expression = SearchExpressions.of("(a = '1') AND ((b = '2') OR (c = '3'))");
        // The key is the top conjunction and the list has one Constraint per operand. The nested
        // OR becomes the second constraint's subexpression.
        Pair<String, List<Constraint>> constraints = Constraint.from(expression);
        assertEquals("AND", constraints.getKey());
        assertEquals("1", constraints.getValue().get(0).getValues().get(0).getValue());
        assertEquals("OR", constraints.getValue().get(1).getSubexpression().getConjunction());
        // Converting the pair back must rebuild an expression equal to the original.
        assertEquals(expression, Constraint.from(constraints));
    }

    @Test
    public void navigationItemsCarryTypedMetadata() throws Exception {
        ContainerItemImpl item = new ContainerItemImpl();
        item.addItemId("report", "R1");
        item.setItemName("January");
        // The given value is converted to the property's type: Long 12 becomes BigInteger 12, 0.5
        // becomes BigDecimal, the string "true" becomes Boolean true, and a Date becomes a
        // calendar value.
        item.addMetaData("pages", PropertyTypeEnum.PropertyTypeInteger, 12L);
        item.addMetaData("ratio", PropertyTypeEnum.PropertyTypeDecimal, 0.5);
        item.addMetaData("printed", PropertyTypeEnum.PropertyTypeBoolean, "true");
        item.addMetaData("created", PropertyTypeEnum.PropertyTypeDateTime, new Date(0));
        item.addMetaData("link", PropertyTypeEnum.PropertyTypeUniversalResourceId, "http://x");
        item.addMetaData("id", PropertyTypeEnum.PropertyTypeAtomicId, "A1");
        item.addMetaData("note", PropertyTypeEnum.PropertyTypeHyperText, "<b>x</b>");
        // Extra values make one multi-valued property, read back below as [a, b].
        item.addMetaData("tags", PropertyTypeEnum.PropertyTypeString, "a", "b");
        assertEquals("January", item.getItemName());
        assertEquals(List.of(new NameValuePair("report", "R1")), item.getItem().getItemId());
        // Properties are kept in the order they were added, so index 5 is "id" and index 7 is
        // "tags".
        List<Property> metadata = item.getItem().getMetadata().getProperty();
        assertEquals(List.of(BigInteger.valueOf(12)), ((PropertyInteger) metadata.get(0)).getValue());
        assertEquals(List.of(BigDecimal.valueOf(0.5)), ((PropertyDecimal) metadata.get(1)).getValue());
        assertEquals(List.of(true), ((PropertyBoolean) metadata.get(2)).getValue());
        // new Date(0) is the epoch, so the converted calendar is expected to report that year.
        assertEquals(1970, ((PropertyDateTime) metadata.get(3)).getValue().get(0).toGregorianCalendar().get(java.util.Calendar.YEAR));
        // Wrapping a property in PropertyImpl reports its type back as the enum constant it was
        // added with.
        assertEquals(PropertyTypeEnum.PropertyTypeAtomicId, new PropertyImpl(metadata.get(5)).getType());
        assertEquals(List.of("a", "b"), ((PropertyString) metadata.get(7)).getValue());
        try {
            // A value that cannot become the requested type is expected to throw
            // NavigationException.
            item.addMetaData("bad", PropertyTypeEnum.PropertyTypeInteger, "twelve");
            fail();
        } catch (NavigationException expected) {
        }

        // The wrapper writes through to the ParentFolder it wraps, as the getParentFolder checks
        // show.
        ParentFolderImpl folder = new ParentFolderImpl(new ParentFolder());
        folder.addParentId("folder", "F1");
        folder.setPath("/a/b");
        folder.setRelativeLink("b");
        folder.setItemName("b");
        assertEquals(List.of(new NameValuePair("folder", "F1")), folder.getParentFolder().getParentId());
        assertEquals("/a/b", folder.getPath());
        assertEquals("b", folder.getParentFolder().getItemName());

        ParentFolder carrying = new ParentFolder();
        carrying.setParentId(new ArrayList<>(List.of(new NameValuePair("folder", "F0"))));
        // addParentId adds after the id the folder already holds instead of replacing it.
        new ParentFolderImpl(carrying).addParentId("folder", "F1");
        assertEquals(List.of(new NameValuePair("folder", "F0"), new NameValuePair("folder", "F1")), carrying.getParentId());

        // A null value can be stored under a key, and get then returns null.
        KeyValueMapper<NameValuePair> mapper = new KeyValueMapper<>(null, NameValuePair::getKeyName, NameValuePair::getKeyValue);
        mapper.put(new NameValuePair("empty", null));
        assertNull(mapper.get("empty"));
    }

    @Test
    public void aggregateOptionsHoldFilterSortAndVersions() {
        // With a filter set, a sort text and a range, three property groups are built. The sort
        // text "name ASC,date" splits at the comma into one property per field, each named after
        // the field, with the direction as its value when one is given.
        PropertiesAggregateType options = new PropertiesAggregateType(Set.of("pdf"), "name ASC,date", "1-3");
        assertEquals(3, options.getProperties().size());
        assertEquals(List.of("pdf"), ((PropertyString) options.getProperties().get(0).getProperty().get(0)).getValue());
        List<Property> order = options.getProperties().get(1).getProperty();
        assertEquals("name", order.get(0).getLocalName());
        assertEquals(List.of("ASC"), order.get(0).getValue());
        assertEquals("date", order.get(1).getLocalName());
        // With only a sort text, just one group is built.
        assertEquals(1, new PropertiesAggregateType(null, "size", null).getProperties().size());
        // A space after the comma is trimmed, so the second field is still named "date".
        assertEquals("date", new PropertiesAggregateType(null, "name ASC, date", null).getProperties().get(0)
                .getProperty().get(1).getLocalName());
    }

    @Test
    public void universalIndexCombinesRepositoryIndexes() {
        Map<String, RepositoryIndex> indexes = new LinkedHashMap<>();
        indexes.put("r1", new RepositoryIndex("acct", "account", "VDR", DataType.STRING, true, true));
        indexes.put("r2", new RepositoryIndex("acct_no", "account", "CMIS", DataType.STRING, false, true).setDisplayName("Account"));
        // With true, every repository must allow a capability. r2's fifth argument is false, so
        // searching is off while returning stays on. The false call on the next line allows
        // searching because r1 permits it.
        UniversalIndex intersection = new UniversalIndex("account", DataType.STRING).setRepositoryIndexesAndValidate(indexes, true);
        assertFalse(intersection.isSearchable());
        assertTrue(intersection.isReturnable());
        assertTrue(new UniversalIndex("account", DataType.STRING).setRepositoryIndexesAndValidate(indexes, false).isSearchable());

        // Only repositories that have an index here and also appear in the list are applicable: r1
        // is kept and r3, which has no index, is dropped.
        UniversalIndexInfo info = UniversalIndexInfo.from(intersection,
                List.of(new BriefRepositoryInfo("r1", "One"), new BriefRepositoryInfo("r3", "Three")));
        assertEquals(List.of(new BriefRepositoryInfo("r1", "One")), info.getApplicableRepositories());
        // The display name set on r2's index carries into its info.
        assertEquals("Account", UniversalIndexInfo.from(indexes.get("r2"), new BriefRepositoryInfo("r2", "Two"),
                Arrays.asList(Operator.EQUALS, Operator.ALL_WORDS)).getDisplayName());
        // The mixed-case text maps to the constant.
        assertEquals(RepositoryScope.RMENABLEDONLY, RepositoryScope.fromString("rmEnabledOnly"));
    }

    @Test
    public void licenceServerStandInRefuses() {
        // With this build, every licence is invalid, has limit 0 and counts as expired. A null
        // licence raises a RuntimeException whose cause is a LicenseException.
        LicenseUtility licenses = new LicenseUtility();
        assertFalse(licenses.isValid("any licence", LicenseOption.OPTION_VIEWER));
        assertEquals(0, licenses.optionLimit("any licence", LicenseOption.OPTION_VIEWER));
        assertTrue(licenses.isExpired("any licence"));
        try {
            licenses.isValid(null, LicenseOption.OPTION_VIEWER);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof LicenseException);
        }
    }

    @Test
    public void storagePathsAndPrincipalDcValues() {
        // ${sys:...} reads system properties and ${env:...} reads environment variables. An
        // unknown key, as on the third check, is left as written.
        assertEquals(System.getProperty("user.home") + "/x", LocalFileStorage.getResolvedString("${sys:user.home}/x"));
        assertEquals(System.getenv("PATH"), LocalFileStorage.getResolvedString("${env:PATH}"));
        assertEquals("${sys:no.such}", LocalFileStorage.getResolvedString("${sys:no.such}"));
        // The default temp folder is "temp" under the home path.
        assertEquals(LocalFileStorage.getMobiusHomePath().resolve("temp"), LocalFileStorage.getDefaultTempFolderPath());

        // Both data-center values are stored on the principal and read back unchanged. A principal
        // with none yields an empty map, not null.
        GlobalPrincipal principal = AsgPrincipal.global().name("u").build();
        MobiusSecurityUtil.setDcString(principal, "dc=x");
        MobiusSecurityUtil.setDcParameters(principal, Map.of("region", "eu"));
        assertEquals("dc=x", MobiusSecurityUtil.getDcString(principal));
        assertEquals(Map.of("region", "eu"), MobiusSecurityUtil.getDcParameters(principal));
        assertEquals(Map.of(), MobiusSecurityUtil.getDcParameters(AsgPrincipal.global().build()));
    }
}
