/*
 * Defines a fixed catalogue of platform error codes. Each public static final field is a
 * PlatformMessage built from one int, which the protected constructor passes straight to
 * MessageResolverUtil. The override at the end gives every instance the same resource bundle name,
 * so the int is the only per-instance value this class supplies. All instances are created once,
 * in declaration order, when the class is first initialized, and most callers reach them by field
 * name. Blank lines group the fields, but numbers are not kept in numeric order; they range from
 * -4 to 130053.
 */
package com.garrinix.exception;

import com.garrinix.util.MessageResolverUtil;

import java.io.Serializable;

/**
 * This class gives the superclass two inputs and no others: the number, through the constructor,
 * and the bundle name, through the overriding method. Serializable is declared here as well.
 * Static fields, including the bundle name, are never part of an instance's serialized form, so a
 * deserialized instance gets the name back from the static field each time the method runs. A
 * subclass can reach these constants through its own name, for example Sub.kSessionTimedOut. That
 * is still the same PlatformMessage object, and it still reports this class's bundle.
 */
public class PlatformMessage extends MessageResolverUtil implements Serializable {
  /**
   * A private static final String with a literal initializer is a compile-time constant. It
   * therefore holds its value before any of the message constants below are built, and a
   * bundle-name lookup made during their construction would not see null. The dotted form matches
   * a ResourceBundle base name. Being private, it cannot be read or replaced by subclasses; they
   * override getErrorResourceBundleName instead.
   */
  private static final String mErrResourceBundle = "com.garrinix.exception.platform_errors";

  /**
   * The first four codes are negative and declared as -3, -2, -1, then -4. This order is harmless
   * because each initializer only passes its own int to the constructor and reads no other field.
   * Declaration order therefore decides only the order in which the objects are created during
   * class initialization. The constructor accepts any int, negative values included, and this
   * class applies no range check.
   */
  public static final PlatformMessage kIOException = new PlatformMessage(-3);
  public static final PlatformMessage kDatabaseException = new PlatformMessage(-2);
  public static final PlatformMessage kLanguageException = new PlatformMessage(-1);
  public static final PlatformMessage kInvalidLoginData = new PlatformMessage(-4);
  /**
   * The three-digit run does not ascend in source order. 101 to 104 come here, then 122 and 123,
   * then 70073, then 105 to 108, 115 and 710 to 713, then 600, and only then 109. Anyone assigning
   * a new number has to search the whole file for it, because neighbours in the source are often
   * far apart in value.
   */
  public static final PlatformMessage kSessionTimedOut = new PlatformMessage(101);
  public static final PlatformMessage kSessionInvalid = new PlatformMessage(102);
  public static final PlatformMessage kInvalidUsernameData = new PlatformMessage(103);
  public static final PlatformMessage kInvalidPasswordData = new PlatformMessage(104);
  public static final PlatformMessage kCertificateNeedsKey = new PlatformMessage(122);
  public static final PlatformMessage kInvalidCertificate = new PlatformMessage(123);
  /**
   * 70073 is declared here among three-digit codes. In value it sits between
   * kCannotDeleteCurrentSiteURL (70072) and kCannotFindURLForSite (70074), which are declared
   * several hundred lines further down. Checking only that later block before reusing 70073 would
   * miss this field.
   */
  public static final PlatformMessage kInvalidCertExpiryTime = new PlatformMessage(70073);
  public static final PlatformMessage kUnableToLoadNTAuthDLL = new PlatformMessage(105);
  public static final PlatformMessage kWhiteSpace = new PlatformMessage(106);
  public static final PlatformMessage kUnableToCallNTAuthDLL = new PlatformMessage(107);
  public static final PlatformMessage kLDAPException = new PlatformMessage(108);
  public static final PlatformMessage kLDAPLoginFailed = new PlatformMessage(115);
  /**
   * These four take 710, 711, 712 and 713 in order. They are declared between 115 and 600, while
   * 700 and 701 appear further down next to 803 and 829. Moving a field to a more natural spot
   * changes nothing at run time, since the object and its number stay the same; only renaming or
   * renumbering affects callers.
   */
  public static final PlatformMessage kWebServerSSOUntrustedServer = new PlatformMessage(710);
  public static final PlatformMessage kWebServerSSOUntrustedDomain = new PlatformMessage(711);
  public static final PlatformMessage kWebServerSSOCommunicationError = new PlatformMessage(712);
  public static final PlatformMessage kWebServerSSOAuthenticationError = new PlatformMessage(713);
  public static final PlatformMessage kUnableToOpenLogFile = new PlatformMessage(600);
  /**
   * Code 109 is declared here, after 600 and well after 108. Together with 110 to 117 below, it
   * fills in the 100s that the block above left open. The run ends with 121 declared before 120,
   * so the 100s are spread across three separate stretches of the file.
   */
  public static final PlatformMessage kLoginFailed = new PlatformMessage(109);
  public static final PlatformMessage kUnauthorizedAdminAccess = new PlatformMessage(110);
  public static final PlatformMessage kFirstTimeAccess = new PlatformMessage(111);
  public static final PlatformMessage kUnableToRenameDirectory = new PlatformMessage(112);
  public static final PlatformMessage kCouldNotCreateTempDir = new PlatformMessage(113);
  public static final PlatformMessage kCouldNotCreateExportFile = new PlatformMessage(114);
  public static final PlatformMessage kStoreDisabled = new PlatformMessage(116);
  public static final PlatformMessage kStoreTemporarilyDisabled = new PlatformMessage(117);
  /**
   * 121 is declared before 120. Swapping them would only swap their creation order during class
   * initialization, because neither initializer reads the other. Callers see no difference either
   * way, since each is reached by its own field name.
   */
  public static final PlatformMessage kMaxSessionLimitReached = new PlatformMessage(121);
  public static final PlatformMessage kUnableToStartSessionPool = new PlatformMessage(120);
  /**
   * The 150s appear as 150, 152, 153, 154, 155, 156, 157, 158, 159 and then 160. No field in the
   * class uses 151. Each constant is a separate object whatever its number, so two fields can only
   * be told apart by the int they carry or by object identity.
   */
  public static final PlatformMessage kFetchAppInfoNoRows = new PlatformMessage(150);
  public static final PlatformMessage kAllConnectionAttemptsFailed = new PlatformMessage(152);
  public static final PlatformMessage kConnectionPoolStartupFailed = new PlatformMessage(153);
  public static final PlatformMessage kConnectionPoolStopFailed = new PlatformMessage(154);
  public static final PlatformMessage kJDBCDriverNotFound = new PlatformMessage(155);
  public static final PlatformMessage kFetchAppInfoTooManyRows = new PlatformMessage(156);
  public static final PlatformMessage kCreateConnectionFailed = new PlatformMessage(157);
  public static final PlatformMessage kFetchAppInfoSQLException = new PlatformMessage(158);
  public static final PlatformMessage kUnableToLoadJdbcDriver = new PlatformMessage(159);
  public static final PlatformMessage kUnableToGetJdbcConnection = new PlatformMessage(160);
  /**
   * The 180s run 180, 181, 182, 183, then 185, 186, 187. No field here uses 184. Of these, the
   * constant with 186 is the only one without the k prefix. Callers must use that name exactly as
   * declared, and renaming it to match the others would break every reference.
   */
  public static final PlatformMessage kUnableToReadProperties = new PlatformMessage(180);
  public static final PlatformMessage kUnableToWriteProperties = new PlatformMessage(181);
  public static final PlatformMessage kUnableToFindProperties = new PlatformMessage(182);
  public static final PlatformMessage kUnableToCreatePropertiesHomeDirectory = new PlatformMessage(183);
  public static final PlatformMessage kUnableToCreateStylesDirectory = new PlatformMessage(185);
  public static final PlatformMessage UnableToGetPropertiesFromDefaultClass = new PlatformMessage(186);
  public static final PlatformMessage kUnableToCreateHomeDirectory = new PlatformMessage(187);
  /**
   * 190 and 191 are the last of the 100s. After them come 200, 201 and 202, and then 222 with
   * nothing between 202 and 222 in this class. Numbers do not need to be contiguous, because each
   * field just hands over the value written in its initializer.
   */
  public static final PlatformMessage kMissingResourceBundle = new PlatformMessage(190);
  public static final PlatformMessage kMissingResourceKey = new PlatformMessage(191);
  public static final PlatformMessage kWebDataItemNotFound = new PlatformMessage(200);
  public static final PlatformMessage kNoBlockAtIndexMsgId = new PlatformMessage(201);
  public static final PlatformMessage kNoNamedBlockMsgId = new PlatformMessage(202);
  public static final PlatformMessage kShowErrorPageError = new PlatformMessage(222);
  /**
   * This run climbs from 300 to 308, skips 309, and continues from 310 to 322 in strict order. It
   * is one of the few stretches where source order and numeric order agree. A new code that
   * belongs here can take 323 without colliding with anything in the class. Reusing 309 would
   * require checking the whole file first.
   */
  public static final PlatformMessage kInvalidObjectId = new PlatformMessage(300);
  public static final PlatformMessage kInvalidAttributeIndex = new PlatformMessage(301);
  public static final PlatformMessage kInvalidAttributeName = new PlatformMessage(302);
  public static final PlatformMessage kInvalidMessageId = new PlatformMessage(303);
  public static final PlatformMessage kNoObjectIdMsgId = new PlatformMessage(304);
  public static final PlatformMessage kFatalExceptionMsgId = new PlatformMessage(305);
  public static final PlatformMessage kInvalidAttributeType = new PlatformMessage(306);
  public static final PlatformMessage kInvalidAttributeCast = new PlatformMessage(307);
  public static final PlatformMessage kValueOutOfRange = new PlatformMessage(308);
  public static final PlatformMessage kMandatoryAttrNullException = new PlatformMessage(310);
  public static final PlatformMessage kInvalidDateFormat = new PlatformMessage(311);
  public static final PlatformMessage kInvalidStringType = new PlatformMessage(312);
  public static final PlatformMessage kInsertNotNewObject = new PlatformMessage(313);
  public static final PlatformMessage kUpdateNonExistingObject = new PlatformMessage(314);
  public static final PlatformMessage kAttributeMinMaxTypeMismatch = new PlatformMessage(315);
  public static final PlatformMessage kRequiredAttributeNull = new PlatformMessage(316);
  public static final PlatformMessage kAttributeMinValueMismatch = new PlatformMessage(317);
  public static final PlatformMessage kAttributeMaxValueMismatch = new PlatformMessage(318);
  public static final PlatformMessage kAttributeMaxSizeMismatch = new PlatformMessage(319);
  public static final PlatformMessage kInvalidNumberFormat = new PlatformMessage(320);
  public static final PlatformMessage kInvalidTimeFormat = new PlatformMessage(321);
  public static final PlatformMessage kInvalidCurrencyFormat = new PlatformMessage(322);
  /**
   * The 400s climb from 400 to 446, leave out 404, 447 and 448, then continue with 449, 450 and
   * 451. Several names here are abbreviated, such as kUnToGetFinderFromRepo and
   * kFinderTextNotSpfd. They are used exactly as declared, because callers compile against these
   * spellings.
   */
  public static final PlatformMessage kFinderInitError = new PlatformMessage(400);
  public static final PlatformMessage kBadConditionOper = new PlatformMessage(401);
  public static final PlatformMessage kBadConditionAttr = new PlatformMessage(402);
  public static final PlatformMessage kFinderIdNotFound = new PlatformMessage(403);
  public static final PlatformMessage kInvalidOperator = new PlatformMessage(405);
  public static final PlatformMessage kInvalidTokenType = new PlatformMessage(406);
  public static final PlatformMessage kMaxDomainSize = new PlatformMessage(407);
  public static final PlatformMessage kUnableToGetDomainCount = new PlatformMessage(408);
  public static final PlatformMessage kConditionNameNotFound = new PlatformMessage(409);
  public static final PlatformMessage kConditionNoNotFound = new PlatformMessage(410);
  public static final PlatformMessage kDisplayNameNotFound = new PlatformMessage(411);
  public static final PlatformMessage kDisplayNoNotFound = new PlatformMessage(412);
  public static final PlatformMessage kUnableToGetStructDataFromXML = new PlatformMessage(413);
  public static final PlatformMessage kUnableToGetDrvDataFromXML = new PlatformMessage(414);
  public static final PlatformMessage kUnToGetFinderFromRepo = new PlatformMessage(415);
  public static final PlatformMessage kFinderTextNotSpfd = new PlatformMessage(416);
  public static final PlatformMessage kUnToGetTokenFromXML = new PlatformMessage(417);
  public static final PlatformMessage kUnToGetAttrFromRepo = new PlatformMessage(418);
  public static final PlatformMessage kAttrNameNotSpfd = new PlatformMessage(419);
  public static final PlatformMessage kAttrTokenNoNotSpfd = new PlatformMessage(420);
  public static final PlatformMessage kAttrTokenTypeNotSpfd = new PlatformMessage(421);
  public static final PlatformMessage kDuplicateAttrNameFound = new PlatformMessage(422);
  public static final PlatformMessage kUnableToGetAttrFromXML = new PlatformMessage(423);
  public static final PlatformMessage kFinderNameNotSpfd = new PlatformMessage(424);
  public static final PlatformMessage kUnableToGerFinderNameFromXML = new PlatformMessage(425);
  public static final PlatformMessage kFinderTypeNotSpfd = new PlatformMessage(426);
  public static final PlatformMessage kUnableToGerFinderTypeFromXML = new PlatformMessage(427);
  public static final PlatformMessage kInvalidTokenNo = new PlatformMessage(428);
  public static final PlatformMessage kCondAttrNameNotSpfd = new PlatformMessage(429);
  public static final PlatformMessage kCondValueNotSpfd = new PlatformMessage(430);
  public static final PlatformMessage kCondOprNotSpfd = new PlatformMessage(431);
  public static final PlatformMessage kUnToGetFinderCondFromXML = new PlatformMessage(432);
  public static final PlatformMessage kUnToGetFinderCondFromRepo = new PlatformMessage(433);
  public static final PlatformMessage kDispAttrNameNotSpfd = new PlatformMessage(434);
  public static final PlatformMessage kUnToGetFinderDispFromXML = new PlatformMessage(435);
  public static final PlatformMessage kUnToGetFinderDispFromRepo = new PlatformMessage(436);
  public static final PlatformMessage kUnToGetFndOwnFromXML = new PlatformMessage(437);
  public static final PlatformMessage kUnableToGetCount = new PlatformMessage(438);
  public static final PlatformMessage kInvalidFinderAttrName = new PlatformMessage(439);
  public static final PlatformMessage kUnToGetFinderCompFromRepo = new PlatformMessage(440);
  public static final PlatformMessage kNoSuchElement = new PlatformMessage(441);
  public static final PlatformMessage kFinderIteratorCreateException = new PlatformMessage(442);
  public static final PlatformMessage kUnableToGetFinderPresentationFromRepo = new PlatformMessage(443);
  public static final PlatformMessage kUnableToConstructDriverData = new PlatformMessage(444);
  public static final PlatformMessage kUnableToGetDrvDataFromRepo = new PlatformMessage(445);
  public static final PlatformMessage kInvalidLogOperator = new PlatformMessage(446);
  public static final PlatformMessage kUnableToGetFinderInfo = new PlatformMessage(449);
  public static final PlatformMessage kUnableToGetFinderTypeFromXML = new PlatformMessage(450);
  public static final PlatformMessage kUnableToGetIndexAndJavaClassNameFromXML = new PlatformMessage(451);
  /**
   * 498 and 499 close the 400s. The next three take 500, 501 and 502. Source order matches numeric
   * order across this boundary, but the next fields jump to 700 and 701 and then to 803 and 829.
   * This shows that blank-line grouping in this file does not track number ranges.
   */
  public static final PlatformMessage kCursorLimitExceeded = new PlatformMessage(498);
  public static final PlatformMessage kFinderTimedOut = new PlatformMessage(499);
  public static final PlatformMessage kInsufficientPrivileges = new PlatformMessage(500);
  public static final PlatformMessage kCachingPrivilegesTimeout = new PlatformMessage(501);
  public static final PlatformMessage kInsufficientComponentPrivileges = new PlatformMessage(502);
  public static final PlatformMessage kRemoteException = new PlatformMessage(700);
  public static final PlatformMessage kBadRemoteProperty = new PlatformMessage(701);
  /**
   * 803 and 829 are declared here, before the 804 to 828 run that follows a few lines below. So
   * 803 through 829 are contiguous in value but split across two places in the source. 800, 801
   * and 802 are declared much further down, near the end of the widget codes.
   */
  public static final PlatformMessage kUnableToReadXMLProperties = new PlatformMessage(803);
  public static final PlatformMessage kPrimitiveMissingValue = new PlatformMessage(829);

  /**
   * 900, 901 and 902 stand alone between blank lines. In value they sit between the 800s declared
   * above and the 1000s below. Their placement is only visual; each is an independent static
   * initializer.
   */
  public static final PlatformMessage kIllegalCommandParameterException = new PlatformMessage(900);
  public static final PlatformMessage kParameterDecodeException = new PlatformMessage(901);
  public static final PlatformMessage kParameterEncodeException = new PlatformMessage(902);

  /**
   * This block runs without a break from 804 to 827, and 828 follows after the blank line. With
   * 803 and 829 above and 800 to 802 further down, the class covers every number from 800 to 829.
   * Any new code in the 800s therefore needs a number of 830 or higher.
   */
  public static final PlatformMessage kCreateException = new PlatformMessage(804);
  public static final PlatformMessage kRemoveException = new PlatformMessage(805);
  public static final PlatformMessage kFindException = new PlatformMessage(806);
  public static final PlatformMessage kNamingException = new PlatformMessage(807);
  public static final PlatformMessage kDistributedCacheInitialization = new PlatformMessage(808);
  public static final PlatformMessage kDistributedCacheAlreadyCreated = new PlatformMessage(809);
  public static final PlatformMessage kDistributedCacheUnableToSendChanges = new PlatformMessage(810);
  public static final PlatformMessage kDistributedCacheUnknownCommandNumber = new PlatformMessage(811);
  public static final PlatformMessage kDistributedCacheSerializationProblem = new PlatformMessage(812);
  public static final PlatformMessage kDAOUnableToLoadBLogicClass = new PlatformMessage(813);
  public static final PlatformMessage kDAOUnableToFindNewInstanceMethod = new PlatformMessage(814);
  public static final PlatformMessage kDAOUnableToInvokeNewInstanceMethod = new PlatformMessage(815);
  public static final PlatformMessage kStaleUpdateFailed = new PlatformMessage(816);
  public static final PlatformMessage kUnableToLoadDAOClass = new PlatformMessage(817);
  public static final PlatformMessage kUnableToLoadEJBAdapterClass = new PlatformMessage(818);
  public static final PlatformMessage kLocatorDelegateNotManager = new PlatformMessage(819);
  public static final PlatformMessage kLocatorDelegateNotEntity = new PlatformMessage(820);
  public static final PlatformMessage kLocatorNoDelegateForReference = new PlatformMessage(821);
  public static final PlatformMessage kLocatorDelegateNotCorrectStyle = new PlatformMessage(822);
  public static final PlatformMessage kUnableToInstantiateObject = new PlatformMessage(823);
  public static final PlatformMessage kEJBPoolDoesntMatchSabaPool = new PlatformMessage(824);
  public static final PlatformMessage kEJBNoLongerExists = new PlatformMessage(825);
  public static final PlatformMessage kUnableToLoadWebServerAdapterClass = new PlatformMessage(826);
  public static final PlatformMessage kUnknownDelegate = new PlatformMessage(827);

  public static final PlatformMessage kMissingMethodException = new PlatformMessage(828);
  /**
   * 1023, 1024 and 1027 are declared together, and no field uses 1025 or 1026. Numbers are plain
   * int literals, so nothing here reserves or checks the values in between. A future field could
   * take one of them without the compiler noticing any relationship.
   */
  public static final PlatformMessage kRefrencialConstraint = new PlatformMessage(1023);
  public static final PlatformMessage kNoEntryInErrorTable = new PlatformMessage(1024);
  public static final PlatformMessage kUniqueIndexConstraint = new PlatformMessage(1027);

  /**
   * 2001, 2003, 2050 and 2051 form a short group; 2002 is not used by any field. Fields with
   * similar names, such as kNumberFormatException (2050) and kNumberFormatError (3624) further
   * down, are separate objects with separate numbers. A caller that picks one over the other
   * passes a different int through.
   */
  public static final PlatformMessage kNoPageOrActionRequested = new PlatformMessage(2001);
  public static final PlatformMessage kNoRequestContextForThread = new PlatformMessage(2003);
  public static final PlatformMessage kNumberFormatException = new PlatformMessage(2050);
  public static final PlatformMessage kParseException = new PlatformMessage(2051);

  /**
   * The 2100s run from 2101 to 2108. The 2200s then run from 2200 to 2204, jump to 2211, and
   * continue to 2227 with 2214 left unused. Within each stretch, source order matches numeric
   * order, so a new code for one of these stretches can go at its end with the next free number.
   */
  public static final PlatformMessage kShowPageException = new PlatformMessage(2101);
  public static final PlatformMessage kDoActionException = new PlatformMessage(2102);
  public static final PlatformMessage kShowServerPageException = new PlatformMessage(2103);
  public static final PlatformMessage kUnableToGetData = new PlatformMessage(2104);
  public static final PlatformMessage kActionClassNotFound = new PlatformMessage(2105);
  public static final PlatformMessage kActionInstantiation = new PlatformMessage(2106);
  public static final PlatformMessage kActionIllegalAccess = new PlatformMessage(2107);
  public static final PlatformMessage kReadAttachmentFailed = new PlatformMessage(2108);
  public static final PlatformMessage kShowSspException = new PlatformMessage(2200);
  public static final PlatformMessage kSabaPageException = new PlatformMessage(2201);
  public static final PlatformMessage kNoCallPageSpecified = new PlatformMessage(2202);
  public static final PlatformMessage kIOPrintException = new PlatformMessage(2203);
  public static final PlatformMessage kUnableToCallActionFromPage = new PlatformMessage(2204);
  public static final PlatformMessage kBadClassNameException = new PlatformMessage(2211);
  public static final PlatformMessage kClassNotFoundException = new PlatformMessage(2212);
  public static final PlatformMessage kBadClassException = new PlatformMessage(2213);
  public static final PlatformMessage kInstantiationException = new PlatformMessage(2215);
  public static final PlatformMessage kIllegalAccessException = new PlatformMessage(2216);
  public static final PlatformMessage kReadFileNotFoundException = new PlatformMessage(2217);
  public static final PlatformMessage kWriteFileNotFoundException = new PlatformMessage(2218);
  public static final PlatformMessage kSspInitException = new PlatformMessage(2219);
  public static final PlatformMessage kSspGetClassException = new PlatformMessage(2220);
  public static final PlatformMessage kUnableToParseAndCompile = new PlatformMessage(2221);
  public static final PlatformMessage kNotASabaServerPage = new PlatformMessage(2222);
  public static final PlatformMessage kNoParserOrCompilerSpecified = new PlatformMessage(2223);
  public static final PlatformMessage kParserLockedTimeout = new PlatformMessage(2224);
  public static final PlatformMessage kNoPageRequested = new PlatformMessage(2225);
  public static final PlatformMessage kNoWriterSetForPage = new PlatformMessage(2226);
  public static final PlatformMessage kSabaPageNotModified = new PlatformMessage(2227);
  /**
   * 2301 to 2314 are consecutive, and 2351 follows on its own. In value, the 3003 field on the
   * next line comes after all of them. kParserReadPropertiesException (2304) and
   * kParserReadProperties (2310) are distinct constants with distinct numbers, so callers must
   * reference the one whose number they mean.
   */
  public static final PlatformMessage kParserCompileException = new PlatformMessage(2301);
  public static final PlatformMessage kParserIOException = new PlatformMessage(2302);
  public static final PlatformMessage kParserParseAndCompileException = new PlatformMessage(2303);
  public static final PlatformMessage kParserReadPropertiesException = new PlatformMessage(2304);
  public static final PlatformMessage kCompileProcessException = new PlatformMessage(2305);
  public static final PlatformMessage kCompileIOException = new PlatformMessage(2306);
  public static final PlatformMessage kCompileTimeoutException = new PlatformMessage(2307);
  public static final PlatformMessage kCompileSecurityException = new PlatformMessage(2308);
  public static final PlatformMessage kGeneralCompileException = new PlatformMessage(2309);
  public static final PlatformMessage kParserReadProperties = new PlatformMessage(2310);
  public static final PlatformMessage kUnableToCloseReadFile = new PlatformMessage(2311);
  public static final PlatformMessage kUnableToCloseWriteFile = new PlatformMessage(2312);
  public static final PlatformMessage kUnableToCreateDestinationDirectory = new PlatformMessage(2313);
  public static final PlatformMessage kTooManyCompileErrors = new PlatformMessage(2314);
  public static final PlatformMessage kJavaParserNestedTag = new PlatformMessage(2351);
  /**
   * From 3003 on, numbers mostly rise through the 3000s: 3003, 3200, 3201, 3300 to 3302, 3400,
   * 3420, 3421 and 3440 to 3442. Each jump is just a different literal. Nothing in this class
   * derives one constant's number from another's, so leaving numbers unused costs nothing.
   */
  public static final PlatformMessage kInsufficientParametersToGetFinder = new PlatformMessage(3003);
  public static final PlatformMessage kInvalidChildObject = new PlatformMessage(3200);
  public static final PlatformMessage kRelationshipNotFound = new PlatformMessage(3201);
  public static final PlatformMessage kNotACustomField = new PlatformMessage(3300);
  public static final PlatformMessage kInitDDError = new PlatformMessage(3301);
  public static final PlatformMessage kComponentNotFound = new PlatformMessage(3302);
  public static final PlatformMessage kInvalidCondition = new PlatformMessage(3400);
  public static final PlatformMessage kNoLocaleFound = new PlatformMessage(3420);
  public static final PlatformMessage kNoAccountInfoFound = new PlatformMessage(3421);
  public static final PlatformMessage kAttachmentNotFound = new PlatformMessage(3440);
  public static final PlatformMessage kUnableToFetchAttachment = new PlatformMessage(3441);
  public static final PlatformMessage kInvalidKeyword = new PlatformMessage(3442);
  public static final PlatformMessage kDBSaveError = new PlatformMessage(3450);
  public static final PlatformMessage kDBDeleteError = new PlatformMessage(3451);
  public static final PlatformMessage kCantConstructClass = new PlatformMessage(3520);
  /**
   * kCommitError takes 3531 and is declared before kBeginTransError with 3530, and kRollbackError
   * with 3532 follows. Source order here is 3531, 3530, 3532. Swapping the first two lines would
   * not change either number, because only the literal inside each initializer matters.
   */
  public static final PlatformMessage kCommitError = new PlatformMessage(3531);
  public static final PlatformMessage kBeginTransError = new PlatformMessage(3530);
  public static final PlatformMessage kRollbackError = new PlatformMessage(3532);
  public static final PlatformMessage kUnableToReadFromDatabase = new PlatformMessage(3590);
  public static final PlatformMessage kUnableToWriteToDatabase = new PlatformMessage(3591);
  /**
   * The 3590s run from 3590 to 3598 in order. Two fields taking 43164 and 43165 come right after
   * them, and then 3601 and 3602 resume the 3000s. A scan for the highest code in the 3000s has to
   * look past those two five-digit values.
   */
  public static final PlatformMessage kUnknownPolicyType = new PlatformMessage(3592);
  public static final PlatformMessage kNoDomain = new PlatformMessage(3593);
  public static final PlatformMessage kUnableToWriteCancelToDatabase = new PlatformMessage(3594);
  public static final PlatformMessage kUnableToWriteNotifyToDatabase = new PlatformMessage(3595);
  public static final PlatformMessage kUnableToWriteCompleteToDatabase = new PlatformMessage(3596);
  public static final PlatformMessage kInvalidPolicyDataValue = new PlatformMessage(3597);
  public static final PlatformMessage kInvalidPolicyType = new PlatformMessage(3598);
  public static final PlatformMessage kUnknownWidgetTypeException = new PlatformMessage(43164);
  public static final PlatformMessage kUnknownPolicyKeyException = new PlatformMessage(43165);
  public static final PlatformMessage kReportCategoryValueNotEntered = new PlatformMessage(3601);
  public static final PlatformMessage kUnproperSecurityClass = new PlatformMessage(3602);
  /**
   * These report codes run in order from 70090 to 70103. After that the order becomes 70113,
   * 70108, 70110, 70111, 70112, 70109, 70104, 70105, 70106, 70114 and 70115, and no field uses
   * 70107. Sorting these lines by number would leave behaviour unchanged.
   */
  public static final PlatformMessage kErrRptExec = new PlatformMessage(70090);
  public static final PlatformMessage kErrRptRetrvParam = new PlatformMessage(70091);
  public static final PlatformMessage kErrRptSaveFailed = new PlatformMessage(70092);
  public static final PlatformMessage kErrRptViewerSource = new PlatformMessage(70093);
  public static final PlatformMessage kErrRptAppServer = new PlatformMessage(70094);
  public static final PlatformMessage kErrRptWriteTempFile = new PlatformMessage(70095);
  public static final PlatformMessage kErrExportingReport = new PlatformMessage(70096);
  public static final PlatformMessage kErrFetchReportParam = new PlatformMessage(70097);
  public static final PlatformMessage kErrEmailReport = new PlatformMessage(70098);
  public static final PlatformMessage kErrSavingReport = new PlatformMessage(70099);
  public static final PlatformMessage kErrHandlingSubcrpReport = new PlatformMessage(70100);
  public static final PlatformMessage kErrRptSubcrpParam = new PlatformMessage(70101);
  public static final PlatformMessage kErrRptViewerSetReportSource = new PlatformMessage(70102);
  public static final PlatformMessage kErrFailedBindingReportParams = new PlatformMessage(70103);
  public static final PlatformMessage kErrReportCannotFetchFromInfoStore = new PlatformMessage(70113);
  public static final PlatformMessage kErrReportDatasourecODBCInvalid = new PlatformMessage(70108);
  public static final PlatformMessage kErrFolderNotFoundInCMS = new PlatformMessage(70110);
  public static final PlatformMessage kErrCannotCreateReportInCMS = new PlatformMessage(70111);
  public static final PlatformMessage kErrCannotLogontoCrystalEnterprise = new PlatformMessage(70112);
  public static final PlatformMessage kErrNumberOfCALsExceeded = new PlatformMessage(70109);
  public static final PlatformMessage kErrRptEngineParamsInvalidRAS = new PlatformMessage(70104);
  public static final PlatformMessage kErrRptEngineParamsInvalidCMSUser = new PlatformMessage(70105);
  public static final PlatformMessage kErrRptEngineParamsInvalidCALs = new PlatformMessage(70106);
  public static final PlatformMessage kErrSabaReportServer = new PlatformMessage(70114);
  public static final PlatformMessage kErrUnauthAccessToSabaReportServer = new PlatformMessage(70115);
  /**
   * 120098 and 120099 are declared here among 70000-range codes. 120097 is declared much lower,
   * with the index fields, and 120100 appears further down still. So the run from 120097 to 120100
   * is split across the file.
   */
  public static final PlatformMessage kNullHiddenReportParam = new PlatformMessage(120098);
  public static final PlatformMessage kFailedToGetReportDocument = new PlatformMessage(120099);
  /**
   * 3620 to 3624 are consecutive, and 3640 follows after a jump. These return to the 3000s after
   * the report codes, so the 3000s appear in at least three separate places in the source. The
   * bundle name is the same for all of them, because it comes from the single override below.
   */
  public static final PlatformMessage kPropertyNotPublished = new PlatformMessage(3620);
  public static final PlatformMessage kPropertyDatatypeInconsistency = new PlatformMessage(3621);
  public static final PlatformMessage kSameAsOwnerDatatypeNotSupported = new PlatformMessage(3622);
  public static final PlatformMessage kPropertyValueTooLarge = new PlatformMessage(3623);
  public static final PlatformMessage kNumberFormatError = new PlatformMessage(3624);
  public static final PlatformMessage kMenuConfigurationError = new PlatformMessage(3640);

  /**
   * These three are declared in descending order: 3902, 3901, then 3900. The one with 3900 has no
   * k prefix and must be referenced by that exact name. Their creation order during class
   * initialization follows the source, not the values, and nothing in this class depends on either
   * order.
   */
  public static final PlatformMessage kDomainMustHaveParent = new PlatformMessage(3902);
  public static final PlatformMessage kRootHasNoParent = new PlatformMessage(3901);
  public static final PlatformMessage RootCannotBeRemoved = new PlatformMessage(3900);
  /**
   * Every number from 9972 to 9989 is used, but not in one place. 9972 to 9981 and 9985 to 9989
   * come first, then three fields from 120071 to 120073, then 9984, 9982 and 9983. A check for
   * free numbers in this range must include the three declared after the six-digit ones.
   */
  public static final PlatformMessage kInvalidWidgetError = new PlatformMessage(9972);
  public static final PlatformMessage kInvalidNodeError = new PlatformMessage(9973);
  public static final PlatformMessage kXPathError = new PlatformMessage(9974);
  public static final PlatformMessage kScriptGenerationError = new PlatformMessage(9975);
  public static final PlatformMessage kIllegalScriptType = new PlatformMessage(9976);
  public static final PlatformMessage kUnsupportedScriptType = new PlatformMessage(9977);
  public static final PlatformMessage kIllegalElementValue = new PlatformMessage(9978);
  public static final PlatformMessage kSubelementMissingError = new PlatformMessage(9979);
  public static final PlatformMessage kControlFileParseError = new PlatformMessage(9980);
  public static final PlatformMessage kMetadataServiceError = new PlatformMessage(9981);
  public static final PlatformMessage kUnableToGetResource = new PlatformMessage(9985);
  public static final PlatformMessage kWDKErrorChangeToOtherException = new PlatformMessage(9986);
  public static final PlatformMessage kUnknownParameterTypeException = new PlatformMessage(9987);
  public static final PlatformMessage kChartingLogAxisError = new PlatformMessage(9988);
  public static final PlatformMessage kChartingUnknownError = new PlatformMessage(9989);
  public static final PlatformMessage kPopoverWidgetWidthError = new PlatformMessage(120071);
  public static final PlatformMessage kWidthAttributeError = new PlatformMessage(120072);
  public static final PlatformMessage kHeightAttributeError = new PlatformMessage(120073);
  public static final PlatformMessage kWriterError = new PlatformMessage(9984);
  public static final PlatformMessage kXMLError = new PlatformMessage(9982);
  public static final PlatformMessage kSystemError = new PlatformMessage(9983);
  /**
   * 800, 801 and 802 complete the 800s that began near the top of the file with 803 and 829. They
   * are declared here, after the widget and charting codes, which shows once more that adjacent
   * numbers can sit hundreds of lines apart.
   */
  public static final PlatformMessage kDeserializationMismatch = new PlatformMessage(800);
  public static final PlatformMessage kSerializationMismatch = new PlatformMessage(801);
  public static final PlatformMessage kTypeMismatch = new PlatformMessage(802);

  /**
   * 10000 and 10001 are consecutive, and 20001 follows. 10003 is declared much further down with
   * the framework and entity fields, and 10100 to 10104 appear later still. No field in this class
   * uses 10002.
   */
  public static final PlatformMessage kUnknownFinderConditionType = new PlatformMessage(10000);
  public static final PlatformMessage kUnsupportedFinderConditionType = new PlatformMessage(10001);
  public static final PlatformMessage kResourceCalendarConflict = new PlatformMessage(20001);

  /**
   * The exchange-rate codes take 20863 to 20865. The next three take 21000 to 21002, and two more
   * take 20957 and 20959, declared after the 21000s although they are smaller. No field here uses
   * 20958.
   */
  public static final PlatformMessage kOverLappedExchangeRate = new PlatformMessage(20863);
  public static final PlatformMessage kEmptyIntExhRate = new PlatformMessage(20864);
  public static final PlatformMessage kOneExchangeRate = new PlatformMessage(20865);
  public static final PlatformMessage kDBInvalidUsernamePasswordException = new PlatformMessage(21000);
  public static final PlatformMessage kCannotChangePwd = new PlatformMessage(21001);
  public static final PlatformMessage kPwdChangerDetailsNotFound = new PlatformMessage(21002);
  public static final PlatformMessage kTerminatedEmployeeException = new PlatformMessage(20957);
  public static final PlatformMessage kExceededBadLoginAttemptsException = new PlatformMessage(20959);

  /**
   * 40001 to 40004 are consecutive and stand alone between blank lines. The next group jumps to
   * 41060 and then into the 43000s. Grouping here is only a layout choice; the compiler treats
   * every field the same way.
   */
  public static final PlatformMessage kAPIInternal = new PlatformMessage(40001);
  public static final PlatformMessage kNoProperty = new PlatformMessage(40002);
  public static final PlatformMessage kNativeException = new PlatformMessage(40003);
  public static final PlatformMessage kInvalidParam = new PlatformMessage(40004);

  /**
   * These take 41060, 43027, 43037, 43054 and 43055. The 43000s are spread over many groups below,
   * from 43050 up to 43167. The full set in that range can only be seen by searching the whole
   * file, not by reading one block.
   */
  public static final PlatformMessage kSameCurrencyError = new PlatformMessage(41060);
  public static final PlatformMessage kLocalizationNotSupported = new PlatformMessage(43027);
  public static final PlatformMessage kCantCreateReference = new PlatformMessage(43037);
  public static final PlatformMessage kMustOverrideGetDisplayName = new PlatformMessage(43054);
  public static final PlatformMessage kMultiOrNoDefaultCurrency = new PlatformMessage(43055);

  public static final PlatformMessage kEmailRequiredToAccessExternalLink = new PlatformMessage(60001);
  public static final PlatformMessage kNSManagerNotStarted = new PlatformMessage(60002);

  /**
   * 10003 sits here between 60002 and 43050. 43056 to 43058 follow, right after 43050.
   * kMissingSemicolonInNumricEntity keeps its spelling as declared, and any caller must use that
   * exact identifier.
   */
  public static final PlatformMessage kUnableToCreateFrameworkJS = new PlatformMessage(10003);
  public static final PlatformMessage kDuplicateValuesNotAllowed = new PlatformMessage(43050);
  public static final PlatformMessage kFileFormatMismatch = new PlatformMessage(43056);
  public static final PlatformMessage kMissingSemicolonInNumricEntity = new PlatformMessage(43057);
  public static final PlatformMessage kIllegalCharacterInNumericEntity = new PlatformMessage(43058);

  /**
   * These take 43059, 43061, 43060 and 43062 in source order, so 43060 and 43061 are swapped
   * relative to their values. Because each initializer is independent, the swap has no effect
   * beyond the order of object creation.
   */
  public static final PlatformMessage kUsernameMisMatch = new PlatformMessage(43059);
  public static final PlatformMessage kChangePassError = new PlatformMessage(43061);
  public static final PlatformMessage kNotesExceedSize = new PlatformMessage(43060);
  public static final PlatformMessage kNotAValidKey = new PlatformMessage(43062);

  /**
   * The media repository codes 43100 to 43106 are split over two groups by a blank line but are
   * consecutive in value. 43158 to 43163 come next, followed by 43150 to 43155. 43156 and 43157
   * are declared after the 70030s, and 43164 and 43165 sit back among the 3590s. No field uses
   * 43166.
   */
  public static final PlatformMessage kUnknownMediaRepositoryType = new PlatformMessage(43100);
  public static final PlatformMessage kFileAlreadyExists = new PlatformMessage(43101);
  public static final PlatformMessage kFileDoesNotExist = new PlatformMessage(43102);
  public static final PlatformMessage kMRIOException = new PlatformMessage(43103);

  public static final PlatformMessage kMRFTPConnectException = new PlatformMessage(43104);
  public static final PlatformMessage kMRFTPLoginException = new PlatformMessage(43105);
  public static final PlatformMessage kMRLocalDirectoryException = new PlatformMessage(43106);

  public static final PlatformMessage kUniquePrivateMRException = new PlatformMessage(43158);

  public static final PlatformMessage kMRTestUploadError = new PlatformMessage(43159);
  public static final PlatformMessage kMRTestHttpError = new PlatformMessage(43160);

  public static final PlatformMessage kMRTestScormRedirectorBadURLError = new PlatformMessage(43161);
  public static final PlatformMessage kMRTestScormRedirectorNoResponseError = new PlatformMessage(43162);

  public static final PlatformMessage kMRPasswordRequiredError = new PlatformMessage(43163);
  public static final PlatformMessage kInvalidInfoServiceClass = new PlatformMessage(43150);
  public static final PlatformMessage kInvalidInfoServiceName = new PlatformMessage(43151);
  public static final PlatformMessage kInvalidInfoServiceNameSpace = new PlatformMessage(43152);
  public static final PlatformMessage kInvalidInfoServiceNameComma = new PlatformMessage(43153);
  public static final PlatformMessage kInvalidInfoServiceNameDigit = new PlatformMessage(43154);
  public static final PlatformMessage kInvalidInfoServiceBinding = new PlatformMessage(43155);
  /**
   * 70024 to 70030 are consecutive here, and 70031 to 70034 continue the run after a blank line.
   * With 70000 to 70023 declared further down, the numbers from 70000 to 70034 are all used but
   * appear in reverse block order in the source.
   */
  public static final PlatformMessage kMissingUsername = new PlatformMessage(70024);
  public static final PlatformMessage kMissingPassword = new PlatformMessage(70025);
  public static final PlatformMessage kUnableToAuthenticate = new PlatformMessage(70026);
  public static final PlatformMessage kNoCertificateFound = new PlatformMessage(70027);
  public static final PlatformMessage kNoServiceFound = new PlatformMessage(70028);
  public static final PlatformMessage kUnableToLookupService = new PlatformMessage(70029);
  public static final PlatformMessage kUnableToInstantiateService = new PlatformMessage(70030);

  public static final PlatformMessage kUnknownWebService = new PlatformMessage(70031);
  public static final PlatformMessage kWebServiceNotEnabled = new PlatformMessage(70032);    
  public static final PlatformMessage kExceptionCreatingWebService = new PlatformMessage(70033);    
  public static final PlatformMessage kExceptionExecutingWebService = new PlatformMessage(70034);    
    
  /**
   * The declaration below holds a tab and extra spaces before the equals sign. This is only
   * whitespace and does not affect the field. It takes 43156, and the next field takes 43157,
   * completing the run from 43150 to 43157 that began a few lines above.
   */
  public static final PlatformMessage kServiceLocatorNullException 	  = new PlatformMessage(43156);  
  public static final PlatformMessage kXMLFormatException = new PlatformMessage(43157);

  /**
   * These UI codes take 50000 to 50003, then 50017 and 50018, then 50006 to 50014 in order. No
   * field uses 50004, 50005, 50015 or 50016. The group ends with 120002, so a six-digit code
   * appears inside a five-digit group.
   */
  public static final PlatformMessage kUIThemeUniqueIdException = new PlatformMessage(50000); 
  public static final PlatformMessage kUIThemeNotFoundException = new PlatformMessage(50001);
  public static final PlatformMessage kUIConfigurationExportException = new PlatformMessage(50002);  
  public static final PlatformMessage kUIConfigurationRestoreException = new PlatformMessage(50003);  
  public static final PlatformMessage kUIConfigurationStoreException = new PlatformMessage(50017);
  public static final PlatformMessage kUIDesktopNotFoundException = new PlatformMessage(50018);   
  public static final PlatformMessage kUIDesktopUniqueIdException = new PlatformMessage(50006);
  public static final PlatformMessage kUIMenuNotFoundException = new PlatformMessage(50007);
  public static final PlatformMessage kUIMenuUniqueIdException = new PlatformMessage(50008);
  public static final PlatformMessage kUIMenuInUseException = new PlatformMessage(50009);
  public static final PlatformMessage kUIMenuItemUniqueIdException = new PlatformMessage(50010);
  public static final PlatformMessage kUIIllegalPageCategory = new PlatformMessage(50011);
  public static final PlatformMessage kUIMenuItemMissingException = new PlatformMessage(50012);
  public static final PlatformMessage kUIThemeInUseException = new PlatformMessage(50013);
  public static final PlatformMessage kUIThemeInvalidNameException = new PlatformMessage(50014);
  public static final PlatformMessage kSystemThemeCannotBeDeleted = new PlatformMessage(120002);
  
  /**
   * 10100 to 10104 are consecutive. kInvalidPortletParameterLength takes 130053, the largest
   * number in the class, and the smallest is kInvalidLoginData at -4. All values fit comfortably
   * in an int, so the constructor's int parameter imposes no practical limit here.
   */
  public static final PlatformMessage kNoPortalByName = new PlatformMessage(10100);
  public static final PlatformMessage kUniquePortalNameViolation = new PlatformMessage(10101);
  public static final PlatformMessage kPageManagerInstantiationException = new PlatformMessage(10102);
  public static final PlatformMessage kPageManagerClassNotFound = new PlatformMessage(10103);
  public static final PlatformMessage kPortalCannotContainUserPortlets = new PlatformMessage(10104);
  public static final PlatformMessage kInvalidXHTMLParameter = new PlatformMessage(120124);
  public static final PlatformMessage kInvalidPortletParameterLength= new PlatformMessage(130053);
  
  /**
   * kUnknownException takes 99999 and is declared before kNullPointerException with 99998. These
   * are the two highest five-digit values in the class; nothing else falls between 71002 and
   * 120001.
   */
  public static final PlatformMessage kUnknownException = new PlatformMessage(99999);
  public static final PlatformMessage kNullPointerException = new PlatformMessage(99998);
  
  /**
   * 44100, 44101 and 44102 are consecutive and kept together. This is one of the few groups whose
   * source order, numeric order and blank-line boundaries all match.
   */
  public static final PlatformMessage kCouldNotCreateExportPrintTempDir = new PlatformMessage(44100);
  public static final PlatformMessage kCouldNotGenerateExportFile = new PlatformMessage(44101);
  public static final PlatformMessage kCouldNotGeneratePrintFile = new PlatformMessage(44102);

  /**
   * This run goes without a break from 70000 to 70023 in source order. 70086 and 70035 follow, so
   * 70035 comes after a larger number. Together with 70024 to 70034 declared earlier, every value
   * from 70000 to 70043 is used by some field, once the fields further below are counted.
   */
  public static final PlatformMessage kInvalidJavaActionClass = new PlatformMessage(70000);
  public static final PlatformMessage kInvalidNotifyKeyword = new PlatformMessage(70001);
  public static final PlatformMessage kMessageHeaderCreationFailure = new PlatformMessage(70002);
  public static final PlatformMessage kMailSessionCreationFailure = new PlatformMessage(70003);
  public static final PlatformMessage kProviderNotSupported = new PlatformMessage(70004);
  public static final PlatformMessage kMessageSendError = new PlatformMessage(70005);
  public static final PlatformMessage kMessageParsingError = new PlatformMessage(70006);
  public static final PlatformMessage kServiceError = new PlatformMessage(70007);
  public static final PlatformMessage kOutlookNotSupported = new PlatformMessage(70008);
  public static final PlatformMessage kRecipientNotSpecified = new PlatformMessage(70009);
  public static final PlatformMessage kInvalidRecipientType = new PlatformMessage(70010);
  public static final PlatformMessage kUnknownRecpListType = new PlatformMessage(70011);
  public static final PlatformMessage kMediaPrefNotSet = new PlatformMessage(70012);
  public static final PlatformMessage kEmailNotSpecified = new PlatformMessage(70013);
  public static final PlatformMessage kMailServerNotInitialized = new PlatformMessage(70014);
  public static final PlatformMessage kFaxNotSpecified = new PlatformMessage(70015);
  public static final PlatformMessage kInvalidMVK = new PlatformMessage(70016);
  public static final PlatformMessage kInvalidWeeklyMask = new PlatformMessage(70017);
  public static final PlatformMessage kInvalidReplyToAddress = new PlatformMessage(70018);
  public static final PlatformMessage kMailRecipientMissing = new PlatformMessage(70019);  
  public static final PlatformMessage kInvalidRecipientAddress = new PlatformMessage(70020);  
  public static final PlatformMessage kFailToSetMailSubject = new PlatformMessage(70021);  
  public static final PlatformMessage kFailToSetMailAttachment = new PlatformMessage(70022);
  public static final PlatformMessage kUnknownMailServer = new PlatformMessage(70023);
  public static final PlatformMessage kCertificateExpireTime = new PlatformMessage(70086);
  public static final PlatformMessage kInvalidLoginAttempts = new PlatformMessage(70035);

  /**
   * 43167 stands alone here, just after 43165 in value, with 43166 used by no field. The next
   * single-field groups take 70036 and 70037, continuing the 70000s where the run above left off
   * at 70035.
   */
  public static final PlatformMessage kInvalidChildRole = new PlatformMessage(43167);

  public static final PlatformMessage kUniqueSiteNameViolation = new PlatformMessage(70036);

  public static final PlatformMessage kInvalidPropertiesFormat = new PlatformMessage(70037);

  /**
   * The report fields take 70038 to 70042. The import fields take 71000 to 71002.
   * kExceededMaxValueError takes 70043 and is declared after those 71000s. So 70043 is declared
   * below 71002 although it is smaller.
   */
  public static final PlatformMessage kReportExcecutionError = new PlatformMessage(70038);  
  public static final PlatformMessage kReportEngineError = new PlatformMessage(70039);  
  public static final PlatformMessage kReportParamLength = new PlatformMessage(70040);
  public static final PlatformMessage kInvalidNumberType = new PlatformMessage(70041);

  public static final PlatformMessage kReportSetLocationError = new PlatformMessage(70042);
  
  public static final PlatformMessage kInvalidImportFile = new PlatformMessage(71000);
  public static final PlatformMessage kMissingInvalidTag = new PlatformMessage(71001);
  public static final PlatformMessage kVersionMismatch = new PlatformMessage(71002);
  
  public static final PlatformMessage kExceededMaxValueError = new PlatformMessage(70043);
  
  /**
   * 70044 and 70045, then 70046 to 70049 for the skin codes, continue the 70000s in order. The
   * lone field after them takes 120001, a six-digit code. The next group then returns to the
   * 70060s.
   */
  public static final PlatformMessage kRptUserChgError = new PlatformMessage(70044);  
  public static final PlatformMessage kReportCompoExist = new PlatformMessage(70045);
  
  public static final PlatformMessage kSkinWidgetNotFound = new PlatformMessage(70046);
  public static final PlatformMessage kSkinWrongSite = new PlatformMessage(70047);
  public static final PlatformMessage kSkinDefaultNotFound = new PlatformMessage(70048);
  public static final PlatformMessage kSkinNotFound = new PlatformMessage(70049);
  
  public static final PlatformMessage kCannotModifySkinUniqueName = new PlatformMessage(120001);
  
  /**
   * The desktop and site codes take 70063 to 70069, then 70081 and 70082, then 70070, 70072 and
   * 70074. 70073 belongs to the certificate field at the top of the file, and 70071 comes a few
   * lines below. 70075, 70086 and 70087 are declared elsewhere.
   */
  public static final PlatformMessage kUnknownDesktop = new PlatformMessage(70063);
  public static final PlatformMessage kUnknownSiteToken = new PlatformMessage(70064);
  public static final PlatformMessage kCouldNotFindDefaultDesktop = new PlatformMessage(70065);
  public static final PlatformMessage kNoDesktopSetToRequest = new PlatformMessage(70066);
  public static final PlatformMessage kDesktopIsInUse = new PlatformMessage(70067);
  public static final PlatformMessage kCannoDeleteDefaultSite =  new PlatformMessage(70068);
  public static final PlatformMessage kCannotDeleteAllSiteURLs =  new PlatformMessage(70069);
  public static final PlatformMessage kCannotDeleteDeeplinkSiteURL =  new PlatformMessage(70081);
  public static final PlatformMessage kCannotUpdateCurrentSiteURL =  new PlatformMessage(70082);
  
  public static final PlatformMessage kSiteURLAlreadyExists =  new PlatformMessage(70070);
  public static final PlatformMessage kCannotDeleteCurrentSiteURL =  new PlatformMessage(70072);
  public static final PlatformMessage kCannotFindURLForSite =  new PlatformMessage(70074);
  
  /**
   * 70076 and 70077 come first, then 70071, then 70078. The next group takes 70079, 70080, 70083
   * and 70084, and kCannotDisableDefaultLocaleError takes 70085. With 70081 and 70082 declared
   * above, every value from 70063 to 70087 is used by some field.
   */
  public static final PlatformMessage kUnknownURLToUpdate =  new PlatformMessage(70076);
  public static final PlatformMessage kInvalidCharInURL =  new PlatformMessage(70077);
  public static final PlatformMessage kOLSAccessVoilationError =  new PlatformMessage(70071);
  public static final PlatformMessage kAdminLoginAtStoreVoilationError =  new PlatformMessage(70078);

  public static final PlatformMessage kInvalidPrintExportReqError =  new PlatformMessage(70079);
  public static final PlatformMessage kInvalidStartPageError =  new PlatformMessage(70080);
  public static final PlatformMessage kInvalidMenuItemLabelError =  new PlatformMessage(70083);
  public static final PlatformMessage kInvalidCharInMenuItemLabelError =  new PlatformMessage(70084);
  
  public static final PlatformMessage kCannotDisableDefaultLocaleError =  new PlatformMessage(70085);
  
  /**
   * The credit-card codes run in order from 70050 to 70062. kEcommPropsNotSet takes 70075, filling
   * the one value left between 70074 and 70076. kReportParamSeqError takes 70087, just before the
   * 70090 report run near the top. No field uses 70088 or 70089.
   */
  public static final PlatformMessage kCCGeneralError =  new PlatformMessage(70050);
  public static final PlatformMessage kCCPaymentAmountFormatIncorrect =  new PlatformMessage(70051);
  public static final PlatformMessage kCCTxInformationIncorrect =  new PlatformMessage(70052);
  public static final PlatformMessage kCCTxRequiresVoiceAuth =  new PlatformMessage(70053);
  public static final PlatformMessage kCCInvalidCCNumber =  new PlatformMessage(70054);
  public static final PlatformMessage kCCInvalidCCExpDate =  new PlatformMessage(70055);
  public static final PlatformMessage kCCDuplicateTx =  new PlatformMessage(70056);
  public static final PlatformMessage kCCInsufficientFunds =  new PlatformMessage(70057);
  public static final PlatformMessage kCCUnableToRefund =  new PlatformMessage(70058);
  public static final PlatformMessage kCCUnableToCapture =  new PlatformMessage(70059);
  public static final PlatformMessage kCCAddressVerificationFailure =  new PlatformMessage(70060);
  public static final PlatformMessage kCCSecCodeCheckFailure =  new PlatformMessage(70061);
  public static final PlatformMessage kCCConnectionError =  new PlatformMessage(70062);
  public static final PlatformMessage kEcommPropsNotSet =  new PlatformMessage(70075);

  public static final PlatformMessage kReportParamSeqError =  new PlatformMessage(70087);


  /**
   * 120006 to 120015 run in order. 120056 comes next, and then 120017 to 120019, so no field uses
   * 120016. kDomainDoesNotExists takes 20077, a five-digit value inside a six-digit group.
   */
  public static final PlatformMessage kWaitlistRevokeValueError =  new PlatformMessage(120006);
  public static final PlatformMessage kCreditCardFieldsInvalidError = new PlatformMessage(120007);
  public static final PlatformMessage kCreditCardDeclinedError =  new PlatformMessage(120008);
  public static final PlatformMessage kCreditCardAVSDeclinedError =  new PlatformMessage(120009);
  public static final PlatformMessage kCreditCardExpiredError =  new PlatformMessage(120010);
  public static final PlatformMessage kCreditCardInvalidVerificationNumber =  new PlatformMessage(120011);
  public static final PlatformMessage kCreditCardNoAuthError =  new PlatformMessage(120012);
  public static final PlatformMessage kCCTransactionNotVoidableError =  new PlatformMessage(120013);
  public static final PlatformMessage kCreditCardDeclinedByBankError =  new PlatformMessage(120014);
  public static final PlatformMessage kInvalidCreditCardNumber = new PlatformMessage(120015);
  public static final PlatformMessage kSpecialCharsInPasswordNotAllowed = new PlatformMessage(120056);  
  public static final PlatformMessage kLoginFailedHashingPluginError = new PlatformMessage(120017);
  public static final PlatformMessage kFailedToInstantiateHashingPlugin = new PlatformMessage(120018);
  public static final PlatformMessage kFailedToGeneratePasswordHash = new PlatformMessage(120019);
  public static final PlatformMessage kDomainDoesNotExists = new PlatformMessage(20077);

  /**
   * 120035 comes first, and 120036 to 120042 follow. The fields after them go back down to 120023
   * and climb to 120034, so 120023 to 120042 are all used but split by the 120035 field. 120097 is
   * declared in the middle of this stretch, out of numeric order.
   */
  public static final PlatformMessage kMRTestSmartDeployerNoResponseError = new PlatformMessage(120035);
  
  public static final PlatformMessage kSDFileNotFoundError = new PlatformMessage(120036);
  public static final PlatformMessage kSDInvalidInputError =  new PlatformMessage(120037);
  public static final PlatformMessage kSDInvalidFileFormatError =  new PlatformMessage(120038);
  public static final PlatformMessage kSDInvalidRightsError =  new PlatformMessage(120039);
  public static final PlatformMessage kSDUnknownServerError =  new PlatformMessage(120040);
  public static final PlatformMessage kMRHomeDirectoyNotSpecified =  new PlatformMessage(120041);
  public static final PlatformMessage kInvalidAppBaseUrl =  new PlatformMessage(120042);
  public static final PlatformMessage kNoJavaClassForIndex  = new PlatformMessage(120023);
  public static final PlatformMessage kFailedToCreateIndexDirectory  = new PlatformMessage(120024);
  public static final PlatformMessage kFailedToGenerateLuceneIndex  = new PlatformMessage(120025);
  public static final PlatformMessage kFailedtoCloseIndexWriter  = new PlatformMessage(120026);
  public static final PlatformMessage kFailedToGetIndexWriter  = new PlatformMessage(120027);
  public static final PlatformMessage kFailedToGenerateIndex  = new PlatformMessage(120028);
  public static final PlatformMessage kFailedToSearchLuceneIndex  = new PlatformMessage(120029);
  public static final PlatformMessage kIncorrectFinderOperator  = new PlatformMessage(120030);
  public static final PlatformMessage kFailedToGetIndexSearcher  = new PlatformMessage(120031);
  public static final PlatformMessage kFailedToSearchIndex  = new PlatformMessage(120032);
  public static final PlatformMessage kFailedToGetDocumentCount  = new PlatformMessage(120033);
  public static final PlatformMessage kTooManyMatches  = new PlatformMessage(120034);
  public static final PlatformMessage kIndexGenerationStopped = new PlatformMessage(120097);
  /**
   * From 120043, this stretch climbs in order to 120068. It includes 120056 only through
   * kSpecialCharsInPasswordNotAllowed declared above, so 120053 to 120055 are followed directly by
   * 120057 here. The values 120103 and 120104 at its end belong with 120100 and 120106, which are
   * declared further down.
   */
  public static final PlatformMessage kUnhandledAPIForIndexBasedSearches = new PlatformMessage(120043);
  public static final PlatformMessage kFailedToGetRecordColumnData = new PlatformMessage(120044);
  public static final PlatformMessage kFailedToGetValue = new PlatformMessage(120045);
  public static final PlatformMessage kInvalidMonthValue = new PlatformMessage(120046);
  public static final PlatformMessage kIncorrectDataType = new PlatformMessage(120047);
  public static final PlatformMessage kUnsupportedOperation = new PlatformMessage(120048);
  public static final PlatformMessage kIncorrectFinderType = new PlatformMessage(120049);
  public static final PlatformMessage kNoJavaClassSpecified = new PlatformMessage(120050);
  public static final PlatformMessage kFailedToInstantiateJavaClass = new PlatformMessage(120051);
  public static final PlatformMessage kFailedToExecuteAPIBasedFinder = new PlatformMessage(120052);
  public static final PlatformMessage kNoDataToIndexException = new PlatformMessage(120057);
  public static final PlatformMessage kFailedToXMLizeDriverData = new PlatformMessage(120058);
  public static final PlatformMessage kFailedToConstructDriverDataFromXML = new PlatformMessage(120059);
  public static final PlatformMessage kFailedToFetchAttachmentId = new PlatformMessage(120060);
  public static final PlatformMessage kFailedToBuildDriverDataDocument = new PlatformMessage(120061);
  public static final PlatformMessage kFailedToGetDriverDataXML = new PlatformMessage(120062);
  public static final PlatformMessage kSaveDispCondNotSupported = new PlatformMessage(120063);
  public static final PlatformMessage kAPINotSupported = new PlatformMessage(120064);
  public static final PlatformMessage kAddConditionNotSupported = new PlatformMessage(120065);
  public static final PlatformMessage kAddDispColNotSupported = new PlatformMessage(120066);
  public static final PlatformMessage kNoRecordPresentException = new PlatformMessage(120067);
  public static final PlatformMessage kFailedToGetIndexReader = new PlatformMessage(120068);
  public static final PlatformMessage kFailedToDeleteDocuments = new PlatformMessage(120103);
  public static final PlatformMessage kFailedToCloseIndexReader = new PlatformMessage(120104);
  /**
   * 70150 and 70151 are declared among the 120000s. The encryption fields then resume at 120074 to
   * 120076, followed by 120077, 120079, 120080, 120087, 120088 and 120111. No field uses 120078.
   */
  public static final PlatformMessage kCannotUplaodAttachment = new PlatformMessage(70150);
  public static final PlatformMessage kAppPersonToSecRoleFailure = new PlatformMessage(70151);
  public static final PlatformMessage kFailedToLoadEncrytPluginClass = new PlatformMessage(120074);
  public static final PlatformMessage kFailedToInstantiateEncrytPluginClass = new PlatformMessage(120075);
  public static final PlatformMessage kFailedToGetEncryptionDetails = new PlatformMessage(120076);
  public static final PlatformMessage kInvalidHTTPRequest = new PlatformMessage(120077);
  public static final PlatformMessage kFailedToDeleteIndexFiles = new PlatformMessage(120079);
  public static final PlatformMessage kFailedToInsertIndexFile = new PlatformMessage(120080);
  public static final PlatformMessage kIndexNotPresent = new PlatformMessage(120087);
  public static final PlatformMessage kIncorrectRPFormat = new PlatformMessage(120088);
  public static final PlatformMessage kMTNotSaved = new PlatformMessage(120111);
  /**
   * kDeliveryTypeInvalid takes 20128. kIncorrectCompletionStatus takes 120022, just below the
   * 120023 run declared above. The virus fields take 120081 to 120084 and 120093 to 120095, so
   * 120085, 120086 and 120089 to 120092 are used by no field.
   */
  public static final PlatformMessage kDeliveryTypeInvalid = new PlatformMessage(20128);  
  public static final PlatformMessage kIncorrectCompletionStatus = new PlatformMessage(120022);
  public static final PlatformMessage kInvalidAdapterClass = new PlatformMessage(120081);
  public static final PlatformMessage kVirusFound = new PlatformMessage(120082);
  public static final PlatformMessage kVirusFoundWithReason = new PlatformMessage(120095);
  public static final PlatformMessage kVirusScanFailed = new PlatformMessage(120083);
  public static final PlatformMessage kVirusScanFailedWithReason = new PlatformMessage(120094);
  public static final PlatformMessage kVirusScanNotImplemented = new PlatformMessage(120084);  
  public static final PlatformMessage kAttachmentMimetypeIsRestricted  = new PlatformMessage(120093);
  /**
   * From here the values run 120100, 120106 to 120110, 120118, 120121, 120112, 120115, 120122,
   * 120123, then 120135 before 120125 to 120134 and 120136. Declaration order and numeric order
   * differ throughout, but callers never see this because they reach each object through its
   * field.
   */
  public static final PlatformMessage kAutoCompleteError = new PlatformMessage(120100);
  public static final PlatformMessage kStrongPasswordError = new PlatformMessage(120106);
  public static final PlatformMessage kUnsupportedEncodingException = new PlatformMessage(120107);
  public static final PlatformMessage kUnknownRestServiceException = new PlatformMessage(120108);
  public static final PlatformMessage kUnResolvedRestServiceException = new PlatformMessage(120109);
  public static final PlatformMessage kRestServiceMissingParamException = new PlatformMessage(120110);
  public static final PlatformMessage kLuceceIndexSearchFailed  = new PlatformMessage(120118);
  public static final PlatformMessage kInvalidFunctionName  = new PlatformMessage(120121);
  public static final PlatformMessage kOnlyOneAddObjectIdTypeParamterException  = new PlatformMessage(120112);
  public static final PlatformMessage kUnSupportedAggregationType   = new PlatformMessage(120115);
  public static final PlatformMessage kInvalidAggregationFunction   = new PlatformMessage(120122);
  public static final PlatformMessage kUnSupportedAggregationFunction = new PlatformMessage(120123);
  public static final PlatformMessage kReadChartPDFFailed  = new PlatformMessage(120135);
  public static final PlatformMessage kARUnSupportedReportType  = new PlatformMessage(120125);
  public static final PlatformMessage kARInvalidReportModel  = new PlatformMessage(120126);
  public static final PlatformMessage kARInvalidDisplayColumn  = new PlatformMessage(120127);
  public static final PlatformMessage kARInvalidAggColumn  = new PlatformMessage(120128);
  public static final PlatformMessage kARInvalidAggType  = new PlatformMessage(120129);
  public static final PlatformMessage kARInvalidSortColumn  = new PlatformMessage(120130);
  public static final PlatformMessage kARInvalidCriteria  = new PlatformMessage(120131);
  public static final PlatformMessage kARUnSupportedChartType  = new PlatformMessage(120132);
  public static final PlatformMessage kARIncorrectAggInChart  = new PlatformMessage(120133);
  public static final PlatformMessage kARInvalidSortColumnInChart  = new PlatformMessage(120134);
  public static final PlatformMessage kIncorrectReportCollection  = new PlatformMessage(120136);
  /**
   * 120142 to 120145 are consecutive. Then 120147 is declared before 120146, and 120155 follows.
   * 120155 falls inside the grid run below, which takes 120151 to 120154 and then 120156 and
   * 120157, so the whole run from 120151 to 120157 is used.
   */
  public static final PlatformMessage kIncorrectSourceDirectory = new PlatformMessage(120142);
  public static final PlatformMessage kUnableToCreateDirectory = new PlatformMessage(120143);
  public static final PlatformMessage kCorruptIndex = new PlatformMessage(120144);
  public static final PlatformMessage kFailedToCopyIndexFiles = new PlatformMessage(120145);
  public static final PlatformMessage kStaleAttachmentURL = new PlatformMessage(120147);
  public static final PlatformMessage kDeeplinkNotAccessible = new PlatformMessage(120146);
  public static final PlatformMessage kFailedtoRenameIndexFolder = new PlatformMessage(120155);  
  /**
   * kTooManyRecordsReturned takes 42001, a five-digit value among six-digit ones. The next five
   * take 120172 to 120176 in order. Anyone choosing a new code around 42000 has to find this line,
   * since no other 42000s appear elsewhere in the class.
   */
  public static final PlatformMessage kTooManyRecordsReturned = new PlatformMessage(42001);
  public static final PlatformMessage kFailedToFetchCostForFinder = new PlatformMessage(120172);
  public static final PlatformMessage kFailedToExecuteExplainPlanStatement = new PlatformMessage(120173);
  public static final PlatformMessage kPropertyShouldBeNumeric = new PlatformMessage(120174);
  public static final PlatformMessage kQueryCostHighToExecuteAdhocReport = new PlatformMessage(120175);
  public static final PlatformMessage kMissingDB2ExplainTable = new PlatformMessage(120176);
  public static final PlatformMessage kSabaGridInavlidCommand = new PlatformMessage(120151);
  public static final PlatformMessage kSabaGridUnableToLoadDataContainer = new PlatformMessage(120152);
  public static final PlatformMessage kSabaGridUnableToRetrievePageData = new PlatformMessage(120153);
  public static final PlatformMessage kSabaGridUnableToXMLizeData = new PlatformMessage(120154);
  public static final PlatformMessage kSabaGridUnableToSort = new PlatformMessage(120156);
  public static final PlatformMessage kSabaGridUnableToEditCell = new PlatformMessage(120157);
  /**
   * These run 120179 to 120184, then 120189, 120191, 120192, and then 120198 to 120200.
   * MaxPageSizeExceeded takes 120199 and has no k prefix, so callers must use that exact name. The
   * class ends with kUnauthorizedAccessError at 120224.
   */
  public static final PlatformMessage kExchangeRateGreaterThanZero = new PlatformMessage(120179);
  public static final PlatformMessage kInvalidStateTransition = new PlatformMessage(120180);
  public static final PlatformMessage kAnotherActiveBatch = new PlatformMessage(120181);
  public static final PlatformMessage kNotAllCurrenciesAssociated = new PlatformMessage(120182);
  public static final PlatformMessage kCannotDeleteExchangeRateBatch = new PlatformMessage(120183);
  public static final PlatformMessage kExchangeRateNotDefined = new PlatformMessage(120184);
  public static final PlatformMessage kSourceCurrencyNotSupported = new PlatformMessage(120189);
  public static final PlatformMessage kAtleastOneBatchShouldBeActive = new PlatformMessage(120191);
  public static final PlatformMessage kOutlookAttachmentMimeTypeError = new PlatformMessage(120192);
  public static final PlatformMessage kAccessDenied = new PlatformMessage(120198);
  public static final PlatformMessage MaxPageSizeExceeded = new PlatformMessage(120199);
  public static final PlatformMessage kInvalidPageSize = new PlatformMessage(120200);
  public static final PlatformMessage kUnauthorizedAccessError = new PlatformMessage(120224);
  
  /**
   * Passes the number unchanged to MessageResolverUtil and keeps nothing itself. Being protected,
   * it can be called only from this package or from a subclass. Code outside both must use the
   * predefined fields. A subclass that calls it still gets this class's bundle name unless it
   * overrides getErrorResourceBundleName.
   */
  protected PlatformMessage(int errNum) {
    super(errNum);
  }

  /**
   * Every instance of this class returns the same bundle name, whatever its number. For example,
   * both kSessionTimedOut (101) and kAccessDenied (120198) return
   * "com.garrinix.exception.platform_errors". A subclass that needs its own bundle must override this
   * method again; changing the field would move every platform code to that other bundle.
   */
  @Override
  public String getErrorResourceBundleName() {
    // Because the field is a compile-time constant, the compiler places the literal here directly.
    // The result therefore never depends on whether class initialization has finished, and it is
    // the same for a constant built during initialization, one built later by a subclass, or one
    // restored by deserialization.
    return mErrResourceBundle;
  }
}
