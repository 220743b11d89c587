/*
 * Declares the backend's REST endpoints for Retrofit, which builds the implementation at runtime.
 * Each suspend function sends one HTTP request with the verb and relative path from its annotation
 * and returns the decoded body. @Path arguments fill the braces in the path, @Query arguments
 * become query parameters and @Body arguments are serialized as the request body. Functions with
 * no return type discard the response body. A non-2xx status makes the suspend call throw instead
 * of returning.
 */
package app.api

import com.synoza.api.requests.ChangeSubjectRequest
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.requests.EventReviewRequest
import com.synoza.api.requests.FirebaseTokensRequest
import com.synoza.api.requests.LoginRequest
import com.synoza.api.requests.PasswordResetRequest
import com.synoza.api.requests.RegistrationRequest
import com.synoza.api.requests.RequestPasswordResetRequest
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.requests.SupportMessageRequest
import com.synoza.api.requests.TrainingWordsFinishRequest
import com.synoza.api.requests.TrainingWordsStartRequest
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.api.responses.CheckEmailResponse
import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.CompanyStyleResponse
import com.synoza.api.responses.EventInterestedResponse
import com.synoza.api.responses.ExerciseResponse
import com.synoza.api.responses.LevelsResponse
import com.synoza.api.responses.PostFileResponse
import com.synoza.api.responses.SessionsResponse
import com.synoza.api.responses.TokenResponse
import com.synoza.api.responses.TrainingWordsStartResponse
import com.synoza.api.responses.VideosResponse
import com.synoza.api.responses.WordResponse
import com.synoza.models.Counts
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.News
import com.synoza.models.ReviewToProvide
import com.synoza.models.Session
import com.synoza.models.StartInfo
import com.synoza.models.Tag
import com.synoza.models.UserInfo
import com.synoza.models.Order
import com.synoza.models.branchesTree.Branch
import com.synoza.models.branchesTree.DeckOne
import com.synoza.models.learn.homeworks.HomeworkListObject
import com.synoza.models.learn.homeworks.HomeworkListPendingObject
import com.synoza.models.learn.homeworks.HomeworkOneObject
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.models.learn.homeworks.HomeworkTodo
import com.synoza.models.missionsTree.Mission
import com.synoza.models.trainings.Training
import com.synoza.models.trainings.TrainingsBranch
import com.synoza.models.trainings.TrainingsCounts
import com.synoza.models.wordList.WordListBranch
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service describing the backend REST endpoints.
 */
interface SkillzApi {
    @POST("checkEmail")
    @JvmSuppressWildcards
    suspend fun checkEmail(
        @Body request: CheckEmailRequest
    ) : CheckEmailResponse

    /**
     * Registration, login, profile edit and subject change all decode their reply as a
     * TokenResponse.
     */
    @POST("registration")
    @JvmSuppressWildcards
    suspend fun postRegistration(
        @Body request: RegistrationRequest
    ) : TokenResponse

    @POST("login")
    @JvmSuppressWildcards
    suspend fun postLogin(
        @Body request: LoginRequest
    ): TokenResponse

    /**
     * This is the only PATCH endpoint in the interface.
     */
    @PATCH("userInfoEdit")
    @JvmSuppressWildcards
    suspend fun editUserInfo(
        @Body request: UserInfoEditRequest
    ): TokenResponse

    @GET("userInfo")
    @JvmSuppressWildcards
    suspend fun getUserInfo(
    ): UserInfo

    @POST("changeSubject")
    @JvmSuppressWildcards
    suspend fun changeSubject(
        @Body request: ChangeSubjectRequest
    ) : TokenResponse

    /**
     * A PUT with no return type, so the caller sees only success or the thrown error.
     */
    @PUT("firebaseTokens")
    @JvmSuppressWildcards
    suspend fun putFirebaseTokens(
        @Body request: FirebaseTokensRequest
    )

    /**
     * passwordReset takes a RequestPasswordResetRequest, while passwordResetApi below takes a
     * PasswordResetRequest; keep each type paired with its path.
     */
    @POST("passwordReset")
    suspend fun submitPasswordResetRequest(
        @Body request: RequestPasswordResetRequest
    )

    @POST("passwordResetApi")
    suspend fun postPasswordReset(
        @Body request: PasswordResetRequest
    )

    @GET("events")
    suspend fun getEvents(
    ): List<Event>

    /**
     * The id is written into the path, so getEvent(42) requests events/42.
     */
    @GET("events/{eventId}")
    suspend fun getEvent(
        @Path("eventId") id: Int
    ): Event

    @PUT("events-interests/{eventId}/mark-visit")
    @JvmSuppressWildcards
    suspend fun markEventVisit(
        @Path("eventId") id: Int,
    )

    /**
     * Unlike mark-visit, this PUT decodes a reply, an EventInterestedResponse.
     */
    @PUT("events/{eventId}/interested")
    @JvmSuppressWildcards
    suspend fun markEventInterested(
        @Path("eventId") id: Int,
    ): EventInterestedResponse

    @POST("userReviews")
    @JvmSuppressWildcards
    suspend fun postEventReview(
        @Body request: EventReviewRequest
    )

    @GET("userReviews/getEventsToProvideReview")
    @JvmSuppressWildcards
    suspend fun getReviewsToProvide(
    ): List<ReviewToProvide>

    /**
     * getHomeworks(20, 10, true) requests homeworks?skip=20&limit=10&returnObject=true; the
     * Boolean is sent as true or false.
     */
    @GET("homeworks")
    suspend fun getHomeworks(
        @Query("skip") skip : Int,
        @Query("limit") limit : Int,
        @Query("returnObject") returnObject: Boolean
    ): HomeworkListObject

    /**
     * Takes the same query parameters as getHomeworks but decodes into HomeworkListPendingObject.
     */
    @GET("homeworks/pending")
    suspend fun getPendingHomeworks(
        @Query("skip") skip : Int,
        @Query("limit") limit : Int,
        @Query("returnObject") returnObject: Boolean
    ): HomeworkListPendingObject

    @GET("homeworks/{homeworkId}")
    suspend fun getHomework(
        @Path("homeworkId") id: Int,
        @Query("returnObject") returnObject: Boolean
    ): HomeworkOneObject

    @GET("homeworks_todo/{homeworkTodoId}")
    suspend fun getHomeworkTodo(
        @Path("homeworkTodoId") id: Int
    ): HomeworkTodo

    /**
     * Sends a HomeworkPatch with POST to homeworks_todo, while updateHomework sends the same type
     * with PUT to homeworks; both decode HomeworkOneObject.
     */
    @POST("homeworks_todo/{homeworkTodoId}")
    @JvmSuppressWildcards
    suspend fun updateHomeworkTodo(
        @Path("homeworkTodoId") id: Int,
        @Body patch: HomeworkPatch,
        @Query("returnObject") returnObject : Boolean
    ): HomeworkOneObject

    @PUT("homeworks/{homeworkId}")
    @JvmSuppressWildcards
    suspend fun updateHomework(
        @Path("homeworkId") id: Int,
        @Body patch: HomeworkPatch,
        @Query("returnObject") returnObject : Boolean
    ): HomeworkOneObject

    @GET("news")
    suspend fun getNews(): List<News>

    @GET("tags")
    suspend fun getTags(): List<Tag>

    @GET("counts")
    @JvmSuppressWildcards
    suspend fun getCounts(): Counts

    /**
     * Retrofit repeats the query once per array element: arrayOf("a", "b") yields
     * startInfo?resource=a&resource=b, and an empty array adds no resource parameter.
     */
    @GET("startInfo")
    suspend fun getStartInfo(@Query("resource") resource: Array<String>): StartInfo

    @GET("company")
    suspend fun getCompany(): CompanyResponse

    @GET("company/style")
    suspend fun getCompanyStyle(): CompanyStyleResponse

    @GET("branches/{branchId}")
    suspend fun getBranch(
        @Path("branchId") id: Int
    ): Branch

    @GET("branchesTree")
    suspend fun getBranchesTree(): List<Branch>

    @GET("missionsTree")
    suspend fun getMissionsTree(): List<Mission>

    /**
     * Here the literal segment random takes the place of the word id, so only the deck id varies.
     */
    @GET("words/random/{deckId}")
    suspend fun getRandomWord(
        @Path("deckId") id: Int
    ): WordResponse

    /**
     * wordId fills the first segment and deckId the second, so getWord(5, 9) requests words/5/9;
     * next and previous append one more segment.
     */
    @GET("words/{wordId}/{deckId}")
    suspend fun getWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int
    ): WordResponse

    @GET("words/{wordId}/{deckId}/next")
    suspend fun getNextWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int
    ): WordResponse

    @GET("words/{wordId}/{deckId}/previous")
    suspend fun getPreviousWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int
    ): WordResponse

    /**
     * Uses the same path as getWord, but as a PUT with a ResourceSendRequest body.
     */
    @PUT("words/{wordId}/{deckId}")
    @JvmSuppressWildcards
    suspend fun updateWord(
        @Path("wordId") wordId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest
    ): WordResponse

    @GET("leaders/{id}")
    suspend fun getLeader(
        @Path("id") id: Int
    ): Leader

    @GET("leaders")
    suspend fun getLeaders(): List<Leader>

    /**
     * exerciseId comes before deckId in the path, the same order as the word endpoints, so keep
     * exerciseId first.
     */
    @GET("exercises/{exerciseId}/{deckId}")
    suspend fun getExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int
    ) : ExerciseResponse

    /**
     * The exercise endpoints follow the same path shapes as the word ones, with exercises in place
     * of words.
     */
    @GET("exercises/random/{deckId}")
    suspend fun getRandomExercise(
        @Path("deckId") id: Int
    ) : ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/next")
    suspend fun getNextExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int
    ) : ExerciseResponse

    @GET("exercises/{exerciseId}/{deckId}/previous")
    suspend fun getPreviousExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int
    ) : ExerciseResponse

    @PUT("exercises/{exerciseId}/{deckId}")
    @JvmSuppressWildcards
    suspend fun updateExercise(
        @Path("exerciseId") exerciseId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest
    ): ExerciseResponse

    @GET("videos/list/{deckId}")
    suspend fun getVideosList(
        @Path("deckId") deckId: Int
    ): VideosResponse

    /**
     * Sends the same ResourceSendRequest body type as the word and exercise updates, and decodes a
     * VideosResponse.
     */
    @PUT("videos/{videoId}/{deckId}")
    @JvmSuppressWildcards
    suspend fun sendVideoResource(
        @Path("videoId") videoId: Int,
        @Path("deckId") deckId: Int,
        @Body request: ResourceSendRequest
    ): VideosResponse

    @GET("wordList")
    suspend fun getWordList(
    ): List<WordListBranch>

    @GET("trainings/words/counts")
    suspend fun getTrainingsCounts(
    ): TrainingsCounts

    @GET("trainings/words/branches")
    suspend fun getTrainingsBranches(
    ): List<TrainingsBranch>

    /**
     * Pages with skip and limit like the homework lists but decodes a plain list.
     */
    @GET("trainings/words")
    @JvmSuppressWildcards
    suspend fun getTrainingWords(
        @Query("skip") skip: Int,
        @Query("limit") limit: Int
    ): List<Training>

    /**
     * The training id goes in the path and the finish data in the body; no reply is decoded.
     */
    @PUT("trainings/words/finish/{trainingId}")
    @JvmSuppressWildcards
    suspend fun finishTrainingWords(
        @Path("trainingId") trainingId: Int,
        @Body finishRequest: TrainingWordsFinishRequest
    )

    @POST("trainings/words/start")
    @JvmSuppressWildcards
    suspend fun startTrainingWords(
        @Body request: TrainingWordsStartRequest
    ) : TrainingWordsStartResponse

    /**
     * The whole list goes out as one body, so a batch of sessions takes a single request.
     */
    @POST("sessions")
    suspend fun postSessions(
        @Body sessions: List<Session>
    ) : SessionsResponse

    @GET("decks/{deckId}")
    suspend fun getDeck(
        @Path("deckId") id: Int
    ) : DeckOne

    @GET("levels")
    suspend fun getLevels(
    ) : LevelsResponse

    @POST("supportMessage")
    suspend fun postSupportMessage(
        @Body  supportRequest: SupportMessageRequest
    )

    @Multipart
    @POST("upload/logs")
    suspend fun uploadLogs(
        @Part file: MultipartBody.Part
    )

    /**
     * resource is percent-encoded as a single path segment, so a slash inside it does not add a
     * path level.
     */
    @Multipart
    @POST("upload/{resource}")
    suspend fun uploadResource(
        @Path("resource") resource: String,
        @Part file: MultipartBody.Part
    ): PostFileResponse

    /**
     * The company id here comes from the caller and goes into the path, separately from the
     * company-id header.
     */
    @POST("mobile/webhooks/{companyId}")
    suspend fun postCompanyWebhook(
        @Path("companyId") companyId: Int,
        @Body order: Order
    )

    /**
     * Both values are path segments: putBranchRating(12, 4) sends PUT rating/branch/12/4 with an
     * empty body.
     */
    @PUT("rating/branch/{branchId}/{rating}")
    suspend fun putBranchRating(
        @Path("branchId") branchId: Int,
        @Path("rating") rating: Int
    )
}
