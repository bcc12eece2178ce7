/*
 * Converts PlanningBookRecommendationGroupDto to and from a JSON object with Moshi. fromJson reads
 * keys in any order by matching them against options. It hands each value to a string or list
 * adapter built once in the constructor, and records in a bit mask whether the defaulted
 * recommendations field was seen. That mask decides between the plain constructor and a reflective
 * call to Kotlin's default-argument constructor, which is cached in constructorRef after first
 * use. toJson writes the four keys back in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "DEPRECATED_SYNTAX",
    "NAPE_DEPRECATION",
    "NAPE_DEPRECATED_SYNTAX",
    "NOTHING_TO_OVERRIDE",
    "RedundantVisibilityModifier",
    "RedundantUnitReturnType",
    "ClassName",
    "REDUNDANT_PROJECTION",
    "RemoveRedundantBackticks",
    "SimpleRedundantLet",
    "PrivatePropertyName",
    "RemoveExplicitTypeArguments",
    "NestedLambdaShadowedImport"
)
class PlanningBookRecommendationGroupDtoJsonAdapter(moshi: Moshi) :
        JsonAdapter<PlanningBookRecommendationGroupDto>() {

  public override fun toString(): String =
      buildString(56) {
        append("GeneratedJsonAdapter(").append("PlanningBookRecommendationGroupDto").append(')')
      }

  /**
   * Indices here match the when branches in fromJson: 0 bookId, 1 bookName, 2 grade, 3
   * recommendations; reordering the names breaks that mapping.
   */
  private val options: Options = Options.of("bookId", "bookName", "grade", "recommendations")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "bookId")

  private val listOfPlanningRecommendationItemDtoAdapter:
      JsonAdapter<List<PlanningRecommendationItemDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PlanningRecommendationItemDto::class.java), emptySet(), "recommendations")

  /**
   * Looked up on the first read that lacks recommendations and reused afterwards; volatile so
   * other threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<PlanningBookRecommendationGroupDto>? = null

  public override fun fromJson(reader: JsonReader):
      PlanningBookRecommendationGroupDto {
    var bookId: String? = null
    var bookName: String? = null
    var grade: String? = null
    var recommendations: List<PlanningRecommendationItemDto>? = null
    // All bits set means every defaulted parameter still uses its default; bit 3 stands for
    // recommendations, the fourth constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present key holding JSON null throws here, whereas an absent key is only caught
          // after the loop by missingProperty.
          bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId",
              reader)
        }
        1 -> {
          bookName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookName",
              "bookName", reader)
        }
        2 -> {
          grade = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grade", "grade",
              reader)
        }
        3 -> {
          recommendations = listOfPlanningRecommendationItemDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("recommendations", "recommendations", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values so extra fields do not fail the
          // read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with recommendations present, mask0 is -1 and 0xfffffff7, equal to the test value,
    // so the plain constructor runs; without it mask0 stays -1 and the reflective branch lets
    // recommendations fall back to emptyList().
    if (mask0 == 0xfffffff7.toInt()) {
      return PlanningBookRecommendationGroupDto(
        bookId = bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
        bookName = bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
        grade = grade ?: throw Util.missingProperty("grade", "grade", reader),
        recommendations = recommendations!!
      )
    } else {
      val localConstructor: Constructor<PlanningBookRecommendationGroupDto> =
          this.constructorRef ?: PlanningBookRecommendationGroupDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask tells the default constructor which arguments to replace with defaults,
      // and null fills the marker parameter.
      return localConstructor.newInstance(
          bookId ?: throw Util.missingProperty("bookId", "bookId", reader),
          bookName ?: throw Util.missingProperty("bookName", "bookName", reader),
          grade ?: throw Util.missingProperty("grade", "grade", reader),
          recommendations,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: PlanningBookRecommendationGroupDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookId")
    stringAdapter.toJson(writer, value_.bookId)
    writer.name("bookName")
    stringAdapter.toJson(writer, value_.bookName)
    writer.name("grade")
    stringAdapter.toJson(writer, value_.grade)
    writer.name("recommendations")
    listOfPlanningRecommendationItemDtoAdapter.toJson(writer, value_.recommendations)
    writer.endObject()
  }
}
