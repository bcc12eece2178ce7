/*
 * Converts PlanningSelectionSnapshotDto to and from a JSON object whose sixteen property names are
 * matched by index through one shared options table. fromJson reads each known property into a
 * local nullable variable and rejects JSON null for every property except the two inherited id
 * lists. It also records in a bit mask which of the ten properties at indexes 6 to 15 appeared.
 * When all ten appeared it calls the primary constructor directly; otherwise it calls the Kotlin
 * defaults constructor, found once by reflection and cached, so absent properties take their
 * default values. toJson writes every property in a fixed order through the same child adapters.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningSelectionSnapshotDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanningSelectionSnapshotDto>() {
 public override fun toString(): String = buildString(50) {
  append("GeneratedJsonAdapter(").append("PlanningSelectionSnapshotDto").append(')')
 }

 /**
  * Positions in this list are the indexes that selectName returns and that the when branches in
  * fromJson switch on. Adding or reordering a name needs a matching change to those branches and,
  * for indexes 6 to 15, to the mask bits.
  */
 private val options: JsonReader.Options = JsonReader.Options.of("authorizationVersion",
      "selectionContractVersion", "proposalVersion", "proposalInputFingerprint",
      "selectionFingerprint", "mode", "legacyAdapter", "legacyRiskAcknowledgementBypass",
      "selectedTargets", "acceptedPrerequisiteTargets", "rejectedPrerequisiteTargets",
      "acknowledgedPrerequisiteRiskTargets", "allowedTopicIds", "topicOrigins",
      "inheritedLearningCommitmentIds", "inheritedLearningCycleIds")

 /**
  * Shared by all six string properties for both reading and writing; fromJson treats a null result
  * from it as an error for each of them.
  */
 private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "authorizationVersion")

 private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "legacyAdapter")

 /**
  * Shared by the four target-list properties.
  */
 private val listOfPlanningSelectableTargetDtoAdapter: JsonAdapter<List<PlanningSelectableTargetDto>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningSelectableTargetDto::class.java), emptySet(), "selectedTargets")

 private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "allowedTopicIds")

 private val listOfPlanningSelectionTopicOriginDtoAdapter: JsonAdapter<List<PlanningSelectionTopicOriginDto>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningSelectionTopicOriginDto::class.java), emptySet(), "topicOrigins")

 /**
  * Same element type as listOfStringAdapter, but its results are stored without a null check, so
  * the two inherited id lists accept JSON null.
  */
 private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "inheritedLearningCommitmentIds")

 @Volatile
 private var constructorRef: Constructor<PlanningSelectionSnapshotDto>? = null

 public override fun fromJson(reader: JsonReader): PlanningSelectionSnapshotDto {
  var authorizationVersion: String? = null
  var selectionContractVersion: String? = null
  var proposalVersion: String? = null
  var proposalInputFingerprint: String? = null
  var selectionFingerprint: String? = null
  var mode: String? = null
  var legacyAdapter: Boolean? = false
  var legacyRiskAcknowledgementBypass: Boolean? = false
  var selectedTargets: List<PlanningSelectableTargetDto>? = null
  var acceptedPrerequisiteTargets: List<PlanningSelectableTargetDto>? = null
  var rejectedPrerequisiteTargets: List<PlanningSelectableTargetDto>? = null
  var acknowledgedPrerequisiteRiskTargets: List<PlanningSelectableTargetDto>? = null
  var allowedTopicIds: List<String>? = null
  var topicOrigins: List<PlanningSelectionTopicOriginDto>? = null
  var inheritedLearningCommitmentIds: List<String>? = null
  var inheritedLearningCycleIds: List<String>? = null
  // Starts with all 32 bits set, and each property read at index 6 to 15 clears the bit of the
  // same number. The six string properties never touch it, because a missing one is an error
  // rather than a default.
  var mask0 = -1
  reader.beginObject()
  while (reader.hasNext()) {
   // A name not in options gives -1 and reaches the branch that skips both the name and the value,
   // so unknown properties are ignored.
   when (reader.selectName(options)) {
    0 -> {
     // An explicit JSON null for a required string throws here, naming the property, while a
     // missing one is only detected after the loop.
     authorizationVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorizationVersion",
              "authorizationVersion", reader)
    }
    1 -> {
     selectionContractVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectionContractVersion",
              "selectionContractVersion", reader)
    }
    2 -> {
     proposalVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proposalVersion",
              "proposalVersion", reader)
    }
    3 -> {
     proposalInputFingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("proposalInputFingerprint",
              "proposalInputFingerprint", reader)
    }
    4 -> {
     selectionFingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selectionFingerprint",
              "selectionFingerprint", reader)
    }
    5 -> {
     mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode", reader)
    }
    6 -> {
     legacyAdapter = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("legacyAdapter",
              "legacyAdapter", reader)
     // Clearing bit 6 (0x40 is 1 shl 6) tells the constructor call below that legacyAdapter was
     // supplied.
     mask0 = mask0 and 0x00000040.inv()
    }
    7 -> {
     legacyRiskAcknowledgementBypass = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("legacyRiskAcknowledgementBypass",
              "legacyRiskAcknowledgementBypass", reader)
     mask0 = mask0 and 0x00000080.inv()
    }
    8 -> {
     selectedTargets = listOfPlanningSelectableTargetDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("selectedTargets", "selectedTargets", reader)
     mask0 = mask0 and 0x00000100.inv()
    }
    9 -> {
     acceptedPrerequisiteTargets =
              listOfPlanningSelectableTargetDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acceptedPrerequisiteTargets",
              "acceptedPrerequisiteTargets", reader)
     mask0 = mask0 and 0x00000200.inv()
    }
    10 -> {
     rejectedPrerequisiteTargets =
              listOfPlanningSelectableTargetDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rejectedPrerequisiteTargets",
              "rejectedPrerequisiteTargets", reader)
     mask0 = mask0 and 0x00000400.inv()
    }
    11 -> {
     acknowledgedPrerequisiteRiskTargets =
              listOfPlanningSelectableTargetDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("acknowledgedPrerequisiteRiskTargets",
              "acknowledgedPrerequisiteRiskTargets", reader)
     mask0 = mask0 and 0x00000800.inv()
    }
    12 -> {
     allowedTopicIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowedTopicIds",
              "allowedTopicIds", reader)
     mask0 = mask0 and 0x00001000.inv()
    }
    13 -> {
     topicOrigins = listOfPlanningSelectionTopicOriginDtoAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("topicOrigins", "topicOrigins", reader)
     mask0 = mask0 and 0x00002000.inv()
    }
    14 -> {
     // No null check here: an explicit JSON null is kept and still clears bit 14, so it overrides
     // the default instead of counting as absent.
     inheritedLearningCommitmentIds = nullableListOfStringAdapter.fromJson(reader)
     mask0 = mask0 and 0x00004000.inv()
    }
    15 -> {
     inheritedLearningCycleIds = nullableListOfStringAdapter.fromJson(reader)
     mask0 = mask0 and 0x00008000.inv()
    }
    -1 -> {
     reader.skipName()
     reader.skipValue()
    }
   }
  }
  reader.endObject()
  // 0xFFFF003F is -1 with bits 6 to 15 cleared, so equality means all ten tracked properties were
  // read and none needs a default. The !! calls then cannot fail, because each branch that clears
  // a bit for a non-null property also stored a non-null value.
  if (mask0 == 0xFFFF003F.toInt()) {
   @Suppress("UNCHECKED_CAST")
   return PlanningSelectionSnapshotDto(
    authorizationVersion = authorizationVersion ?: throw Util.missingProperty("authorizationVersion",
        "authorizationVersion", reader),
    selectionContractVersion = selectionContractVersion ?: throw Util.missingProperty("selectionContractVersion",
        "selectionContractVersion", reader),
    proposalVersion = proposalVersion ?: throw Util.missingProperty("proposalVersion",
        "proposalVersion", reader),
    proposalInputFingerprint = proposalInputFingerprint ?: throw Util.missingProperty("proposalInputFingerprint",
        "proposalInputFingerprint", reader),
    selectionFingerprint = selectionFingerprint ?: throw Util.missingProperty("selectionFingerprint",
        "selectionFingerprint", reader),
    mode = mode ?: throw Util.missingProperty("mode", "mode", reader),
    legacyAdapter = legacyAdapter!!,
    legacyRiskAcknowledgementBypass = legacyRiskAcknowledgementBypass!!,
    selectedTargets = selectedTargets!!,
    acceptedPrerequisiteTargets = acceptedPrerequisiteTargets!!,
    rejectedPrerequisiteTargets = rejectedPrerequisiteTargets!!,
    acknowledgedPrerequisiteRiskTargets = acknowledgedPrerequisiteRiskTargets!!,
    allowedTopicIds = allowedTopicIds!!,
    topicOrigins = topicOrigins!!,
    inheritedLearningCommitmentIds = inheritedLearningCommitmentIds,
    inheritedLearningCycleIds = inheritedLearningCycleIds
   )
  } else {
   // Reached when at least one tracked property was absent. For example, a payload with every
   // property except inheritedLearningCycleIds leaves bit 15 set, so mask0 is 0xFFFF803F and this
   // path runs. The parameter list is the sixteen property types followed by the Int mask and the
   // marker type.
   @Suppress("UNCHECKED_CAST")
   val localConstructor = this.constructorRef ?: PlanningSelectionSnapshotDto::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
        List::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
        List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
   // Arguments follow declaration order. A set bit in mask0 makes the constructor use the default
   // for that position, so the null or false placeholder passed for an absent property is ignored,
   // and the trailing null fills the marker parameter. Required strings are still checked here and
   // throw missingProperty when absent.
   return localConstructor.newInstance(authorizationVersion
        ?: throw Util.missingProperty("authorizationVersion", "authorizationVersion", reader),
        selectionContractVersion ?: throw Util.missingProperty("selectionContractVersion",
        "selectionContractVersion", reader),
        proposalVersion ?: throw Util.missingProperty("proposalVersion", "proposalVersion",
        reader), proposalInputFingerprint ?:
        throw Util.missingProperty("proposalInputFingerprint", "proposalInputFingerprint", reader),
        selectionFingerprint ?: throw Util.missingProperty("selectionFingerprint",
        "selectionFingerprint", reader), mode ?: throw Util.missingProperty("mode", "mode",
        reader),
        legacyAdapter, legacyRiskAcknowledgementBypass, selectedTargets,
        acceptedPrerequisiteTargets, rejectedPrerequisiteTargets,
        acknowledgedPrerequisiteRiskTargets, allowedTopicIds, topicOrigins,
        inheritedLearningCommitmentIds, inheritedLearningCycleIds, mask0, null
   )
  }
 }

 /**
  * Writes all sixteen names in the order of the options table, each value through the adapter used
  * to read it. A null top-level value throws, so callers that may hold null need the nullSafe
  * wrapper named in the message.
  */
 public override fun toJson(writer: JsonWriter, value_: PlanningSelectionSnapshotDto?) {
  if (value_ == null) {
   throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
  }
  writer.beginObject()
  writer.name("authorizationVersion")
  stringAdapter.toJson(writer, value_.authorizationVersion)
  writer.name("selectionContractVersion")
  stringAdapter.toJson(writer, value_.selectionContractVersion)
  writer.name("proposalVersion")
  stringAdapter.toJson(writer, value_.proposalVersion)
  writer.name("proposalInputFingerprint")
  stringAdapter.toJson(writer, value_.proposalInputFingerprint)
  writer.name("selectionFingerprint")
  stringAdapter.toJson(writer, value_.selectionFingerprint)
  writer.name("mode")
  stringAdapter.toJson(writer, value_.mode)
  writer.name("legacyAdapter")
  booleanAdapter.toJson(writer, value_.legacyAdapter)
  writer.name("legacyRiskAcknowledgementBypass")
  booleanAdapter.toJson(writer, value_.legacyRiskAcknowledgementBypass)
  writer.name("selectedTargets")
  listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.selectedTargets)
  writer.name("acceptedPrerequisiteTargets")
  listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.acceptedPrerequisiteTargets)
  writer.name("rejectedPrerequisiteTargets")
  listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.rejectedPrerequisiteTargets)
  writer.name("acknowledgedPrerequisiteRiskTargets")
  listOfPlanningSelectableTargetDtoAdapter.toJson(writer, value_.acknowledgedPrerequisiteRiskTargets)
  writer.name("allowedTopicIds")
  listOfStringAdapter.toJson(writer, value_.allowedTopicIds)
  writer.name("topicOrigins")
  listOfPlanningSelectionTopicOriginDtoAdapter.toJson(writer, value_.topicOrigins)
  writer.name("inheritedLearningCommitmentIds")
  // The two id lists may be null here; how a null is written is left to
  // nullableListOfStringAdapter and the writer.
  nullableListOfStringAdapter.toJson(writer, value_.inheritedLearningCommitmentIds)
  writer.name("inheritedLearningCycleIds")
  nullableListOfStringAdapter.toJson(writer, value_.inheritedLearningCycleIds)
  writer.endObject()
 }
}
