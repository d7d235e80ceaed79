/*
 * Keeps a process-wide registry of named cache-object identifiers, so that each name maps to one
 * shared instance. The private constructor records every new instance both in a name-to-instance
 * map and in an ordered list of names. The public constants are built through that constructor
 * while the class initializes, and find returns an already registered instance or registers a new
 * one. Equality and hashing rest on the name alone, and readResolve sends deserialized copies back
 * through find so that a name keeps one instance within a JVM.
 */
package com.garrinix.cache;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * CacheableObjectIdentifier is a wrapper class that identifies an object that is cacheable.
 *
 */
public class CacheableObjectIdentifier implements Serializable {

	/* member variables */
	protected String name;

	//class variables
	private static Map mCacheableObjectIdentifierMap = new HashMap();

	/**
	 * Holds names in registration order: the constants in declaration order first, then any names
	 * first registered through find. Both static collections are declared above the constants
	 * because static initializers run in textual order and the constructor writes to them;
	 * declared below, they would still be null when the constants are built, and class
	 * initialization would fail with a NullPointerException.
	 */
	private static ArrayList mCachableObjectname = new ArrayList();

	/**
	 * Private constructor.
	 *
	 * @param name unique name for the object that needs to be cached.
	 */
	private CacheableObjectIdentifier(String name) {
		this.name = name;
		mCachableObjectname.add(name);
		// Registration happens inside the constructor, so creating an instance and publishing it
		// are one step; find relies on this when it returns a freshly built instance without
		// touching the map itself.
		mCacheableObjectIdentifierMap.put(name, this);
	}

	/**
	 * Each constant registers itself while the class initializes, so find called with one of these
	 * names, such as find("com.garrinix.domain"), returns the constant itself (here Domain)
	 * instead of building a new instance.
	 */
	public static final CacheableObjectIdentifier UNKNOWN = new CacheableObjectIdentifier("com.garrinix.cache.UNKNOWN");
	public static final CacheableObjectIdentifier Domain = new CacheableObjectIdentifier("com.garrinix.domain");
	public static final CacheableObjectIdentifier Currency = new CacheableObjectIdentifier("com.garrinix.currency");
	public static final CacheableObjectIdentifier Locale = new CacheableObjectIdentifier("com.garrinix.i18n.Locale");
	public static final CacheableObjectIdentifier AttributeFixProperties = new CacheableObjectIdentifier("com.garrinix.attribute.AttributeFixProperties");
	public static final CacheableObjectIdentifier AttributeDomainProperties = new CacheableObjectIdentifier("com.garrinix.attribute.AttributeDomainProperties");
	public static final CacheableObjectIdentifier BusinessRule = new CacheableObjectIdentifier("com.garrinix.businessrules.BusinessRule");
	public static final CacheableObjectIdentifier Employee = new CacheableObjectIdentifier("com.garrinix.party.person.Employee");
	public static final CacheableObjectIdentifier UIMenuTree = new CacheableObjectIdentifier("com.garrinix.common.UIMenuTree");
	public static final CacheableObjectIdentifier Component = new CacheableObjectIdentifier("com.garrinix.component.IComponent");
	public static final CacheableObjectIdentifier BRuleValue = new CacheableObjectIdentifier("com.garrinix.businessrules.entity.entitybean.BRuleValueEntity");
	public static final CacheableObjectIdentifier SecurityList = new CacheableObjectIdentifier("com.garrinix.security.SecurityList");
	public static final CacheableObjectIdentifier UserSecurityList = new CacheableObjectIdentifier("com.garrinix.security.UserSecurityList");
	public static final CacheableObjectIdentifier DomainHierarchy = new CacheableObjectIdentifier("com.garrinix.security.DomainHierarchy");
	public static final CacheableObjectIdentifier SabaPrincipal = new CacheableObjectIdentifier("com.garrinix.security.SabaPrincipal");
	public static final CacheableObjectIdentifier PartyAudienceType = new CacheableObjectIdentifier("com.garrinix.learning.learninggroup.entity.entityBean.PartyAudienceType");
	public static final CacheableObjectIdentifier AuditActionList = new CacheableObjectIdentifier("com.garrinix.audit.AuditAction");
	public static final CacheableObjectIdentifier FinderMetaData = new CacheableObjectIdentifier("com.garrinix.finder.business.FinderMetaDataCacheCallBack");
	public static final CacheableObjectIdentifier FinderUserDriverData = new CacheableObjectIdentifier("com.garrinix.finder.business.FinderUserDriverDataCacheCallBack");
	public static final CacheableObjectIdentifier DataImport = new CacheableObjectIdentifier("com.garrinix.dataconnector.DataImportMDB");
	public static final CacheableObjectIdentifier PrescriptiveEngine = new CacheableObjectIdentifier("com.garrinix.prescription.business.PrescriptiveEngineMDB");
	public static final CacheableObjectIdentifier VisibilityController = new CacheableObjectIdentifier("com.garrinix.visibility.VisibilityController");
	public static final CacheableObjectIdentifier ModuleCache = new CacheableObjectIdentifier("com.garrinix.module.business.ModuleCacheCallback");
	public static final CacheableObjectIdentifier ThemeURLs =new CacheableObjectIdentifier("com.garrinix.web.uiframework.ThemeURL");
	public static final CacheableObjectIdentifier UserTablePrefs = new CacheableObjectIdentifier("com.garrinix.tablepreference.UserTablePref");
	public static final CacheableObjectIdentifier TablePersonalizeFlag = new CacheableObjectIdentifier("com.garrinix.tablepreference.TablePersonalizeFlag");	
	public static final CacheableObjectIdentifier Password = new CacheableObjectIdentifier("com.garrinix.auth.Password");
	public static final CacheableObjectIdentifier ListOfValues = new CacheableObjectIdentifier("com.garrinix.lov.ListOfValues");
	public static final CacheableObjectIdentifier Report = new CacheableObjectIdentifier("com.garrinix.report.Report");
	public static final CacheableObjectIdentifier ReportModel = new CacheableObjectIdentifier("com.garrinix.report.ReportModel");
	public static final CacheableObjectIdentifier RaterList = new CacheableObjectIdentifier("com.garrinix.observation.RaterList");
	public static final CacheableObjectIdentifier ApproverList = new CacheableObjectIdentifier("com.garrinix.form.ApproverList");
	public static final CacheableObjectIdentifier DomainDesktopRel = new CacheableObjectIdentifier("com.garrinix.domain.DomainDesktopRel"); 
	public static final CacheableObjectIdentifier Desktop = new CacheableObjectIdentifier("com.garrinix.domain.Desktop");
	public static final CacheableObjectIdentifier Skins = new CacheableObjectIdentifier("com.garrinix.web.uiframework.Skin");
	public static final CacheableObjectIdentifier SkinDesktopMap = new CacheableObjectIdentifier("com.garrinix.web.uiframework.Skin.desktop");
	public static final CacheableObjectIdentifier LocaleDetail = new CacheableObjectIdentifier("com.garrinix.i18n.LocaleDetail");
	public static final CacheableObjectIdentifier ReviewAuthorizationMetadata = new CacheableObjectIdentifier("com.garrinix.review.ReviewAuthorizationMetadata");
	public static final CacheableObjectIdentifier Sequencer = new CacheableObjectIdentifier("com.garrinix.sequencer.ActivityTree");
	public static final CacheableObjectIdentifier Runtime = new CacheableObjectIdentifier("com.garrinix.client.content.ContentListener");
	public static final CacheableObjectIdentifier ContentCallback = new CacheableObjectIdentifier("com.garrinix.client.content.ContentCallbackController");
	public static final CacheableObjectIdentifier LabelCustomizationResKeys = new CacheableObjectIdentifier("com.garrinix.uiconfig.LabelCustomizationUtil.LabelCustomizationResKey");
	public static final CacheableObjectIdentifier LabelCustomizationCurrentPage = new CacheableObjectIdentifier("com.garrinix.uiconfig.LabelCustomizationUtil.LabelCustomizationCurrentPage"); 
	public static final CacheableObjectIdentifier GoalType = new CacheableObjectIdentifier("com.garrinix.goal.GoalType");
	public static final CacheableObjectIdentifier GoalAction = new CacheableObjectIdentifier("com.garrinix.goal.GoalAction");
	public static final CacheableObjectIdentifier GoalCategory = new CacheableObjectIdentifier("com.garrinix.goal.GoalCategory");
	public static final CacheableObjectIdentifier GoalMetric = new CacheableObjectIdentifier("com.garrinix.goal.GoalMetric");
	public static final CacheableObjectIdentifier GoalStatus = new CacheableObjectIdentifier("com.garrinix.goal.GoalStatus");
	public static final CacheableObjectIdentifier GoalUnit = new CacheableObjectIdentifier("com.garrinix.goal.GoalUnit"); 
	public static final CacheableObjectIdentifier WorldLet = new CacheableObjectIdentifier("com.garrinix.domain.WorldLet"); 
	public static final CacheableObjectIdentifier MTParams = new CacheableObjectIdentifier("com.garrinix.domain.MTDomainParams"); 
	public static final CacheableObjectIdentifier SabaSSOCache = new CacheableObjectIdentifier("com.garrinix.auth.SabaSSOCache");
	public static final CacheableObjectIdentifier ContentLaunchAttribCache = new CacheableObjectIdentifier("com.garrinix.content.cache.ContentLaunchAttribCache");
	public static final CacheableObjectIdentifier ExchangeRateBatchCache = new CacheableObjectIdentifier("com.garrinix.currency.ExchangeRateBatch");
	public static final CacheableObjectIdentifier PushLearningAssignments = new CacheableObjectIdentifier("com.garrinix.learning.learningassignment.business.PushLearningAssignmentsMDB");

	/**
	 * Returns the registered instance for the given name, creating it if none exists yet.
	 *
	 * @param aName unique name for the object that needs to be cached.
	 * @return CacheableObjectIdentifier instantiated object.
	 */
    public static synchronized CacheableObjectIdentifier find(String aName) {
		// The whole method is synchronized on the class, so two threads asking for the same new
		// name cannot both miss here and create two instances. Example: the first find("a.b")
		// misses, then builds and registers an instance; a second find("a.b") hits and returns
		// that same object.
		if (mCacheableObjectIdentifierMap.containsKey(aName))
		    return (CacheableObjectIdentifier)mCacheableObjectIdentifierMap.get(aName);
		// The new instance registers itself in the constructor, so later lookups for this name
		// take the branch above.
		return new CacheableObjectIdentifier(aName);
    }

	/**
	 * Returns the names of all registered cacheable objects.
	 *
	 * @return ArrayList of names.
	 */
	public static ArrayList findall() {
		// Returns the registry's own list, not a copy, so it reflects names registered later; it
		// is read without the class lock that find holds.
		return mCachableObjectname;
	}

    /**
     * Returns a string representation of this object.
     *
     * @return String Name of the current cacheable object.
     */
    public String toString() {
        // Gives the bare registered name, the same value CacheIdentifier stores and later passes
        // back to find to recover this instance.
        return name;
    }

	/**
	 * Returns the name that was assigned to <code>CacheableObjectIdentifier</code>.
	 * @return String.
	 */
    public String getName() {
        return name;
    }

	/**
	 * Compares this object with the specified object for equality.
	 *
	 * @param aObj the Object to be compared.
	 * @return boolean true - if the object is same as that of <code>this</code> else false
     * if the object is different.
	 */
    public boolean equals(Object aObj) {
        if (aObj == null) {
            return false;
        }

		if (!(aObj instanceof CacheableObjectIdentifier)) {
			return false;
	   	}

        // Equality depends on the name only, so a deserialized or separately obtained instance
        // with the same name equals the registered one; hashCode below uses the same field to stay
        // consistent with this.
        if (!name.equals(((CacheableObjectIdentifier) aObj).name))
            return false;

        return true;
    }

	/**
	 * Returns a hash code for this object.
	 *
     * @return int the hash code of the name.
	 */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Java serialization calls this after reading an instance: the copy that was read is replaced
     * with the registered instance for its name, or a new one is registered if this JVM has not
     * seen the name yet, so identity comparison between identifiers with equal names keeps working
     * after deserialization.
     */
    protected Object readResolve() throws ObjectStreamException {
        return find(name);
    }

}
