/*
 * Turns local organisation records into cloud request payloads, hands them to cloud-library
 * dispatchers, and stores organisations that come back. buildSegments and buildTokens convert a
 * WiSeOrganization list into the model lists that the send, update and delete calls attach to a
 * request. Each request is first passed through attachSession from the base class. Dispatchers
 * come either from CloudManager.getInstance(), which may return null, or from a new
 * OrganizationManager on each call. Most methods return the dispatcher's ErrorInfo, or null when
 * no dispatcher is available; results otherwise arrive through the CloudCallback.
 */
package com.samsung.lighting.cloud;

import android.content.Context;

import com.samsung.lighting.util.AppConstants;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.storage.device2.OrganizationDao;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.lighting.util.Utility;
import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.CloudManager;
import com.jaldevex.cloud.archive.ArchiveVisitor;
import com.jaldevex.cloud.archive.j.GetAllArchivedGroupsRequest;
import com.jaldevex.cloud.dispatch2.OrganizationManager;
import com.jaldevex.cloud.dispatch.RequestDispatcher;
import com.jaldevex.cloud.response.alternate.AlternateResponse;
import com.jaldevex.cloud.dispatch.geo.GeoPointRequest;
import com.jaldevex.cloud.response.list.ModelListResponse;
import com.jaldevex.cloud.dispatch.model.ModelListRequest;
import com.jaldevex.cloud.response.rate.RateResponse;
import com.jaldevex.cloud.model.Segment;
import com.jaldevex.cloud.model.Token;
import com.jaldevex.cloud.utils.ErrorInfo;

import java.util.ArrayList;

public class AccountStatusApi extends CloudServiceBase {

    final String className = "CloudOrganizationManager";

    OrganizationDao organizationDao;

    /**
     * super(context) runs before the null check, so the base constructor receives a null context
     * before this throws IllegalArgumentException. context and prefs are inherited fields that
     * this constructor assigns, and the organisation store is built from the same context.
     */
    public AccountStatusApi(Context context) {
        super(context);
        if (context == null) {
            throw new IllegalArgumentException("Context null.. Please provide a valid context");
        }
        this.context = context;
        prefs = new PreferenceStore(context);
        organizationDao = new OrganizationStorage(context);
    }

    /**
     * Maps each organisation to one Segment, keeping list order: the name goes to note, the
     * account id to rows and the network id to elevation. An empty list gives an empty list; a
     * null list throws NullPointerException in the loop.
     */
    private ArrayList<Segment> buildSegments(
            final ArrayList<WiSeOrganization> orgModels) {
        ArrayList<Segment> segments = new ArrayList<>();
        for (WiSeOrganization wiSeOrganization : orgModels) {
            Segment segment = new Segment();
            // The temp id and the duration both take getCloudId, so these two fields always
            // carry the same value.
            segment.setTempId(wiSeOrganization.getCloudId());
            segment.setDuration(wiSeOrganization.getCloudId());
            segment.setNote(wiSeOrganization.getOrgName());
            segment.setRows(wiSeOrganization.getAccountId());
            segment.setElevation(wiSeOrganization.getNetworkId());
            segments.add(segment);
        }
        return segments;
    }

    /**
     * Builds one Token per organisation, with the cloud id as its serial. The code comes from
     * currentToken alone, so every token in the list gets the same value from Utility.sha512Of.
     * Three organisations give three tokens that differ only in serial.
     */
    private ArrayList<Token> buildTokens(final ArrayList<WiSeOrganization> orgModels, String currentToken) {
        ArrayList<Token> tokens = new ArrayList();
        for (WiSeOrganization organization : orgModels) {
            Token token = new Token();
            token.setSerial(organization.getCloudId());
            token.setCode(Utility.sha512Of(currentToken));
            tokens.add(token);
        }
        return tokens;
    }

    /**
     * Packs the string and score into a RateResponse, with the score as the rank, and sends it
     * through the operation service. If that service is null, nothing is sent, the callback is not
     * invoked here, and null is returned; otherwise the dispatcher's ErrorInfo is returned.
     */
    public ErrorInfo sendRate(String rate, int score, CloudCallback cloudCallback) {
        ErrorInfo errorInfo = null;
        RequestDispatcher dispatcher = CloudManager.getInstance().getOperationService();
        RateResponse response = attachSession(new RateResponse());
        response.setRank(score);
        response.setRate(rate);
        if (dispatcher != null) {
            errorInfo = dispatcher.dispatch(response, cloudCallback);
        }
        return errorInfo;
    }

    /**
     * The name carries the latitude; the stored "appId" goes in as the request's app id.
     */
    public ErrorInfo fetchGeoPoint(String latitude, CloudCallback callback) {
        ErrorInfo errorInfo = null;
        RequestDispatcher dispatcher = CloudManager.getInstance().getOperationService();
        GeoPointRequest request = attachSession(new GeoPointRequest());
        // The zoom is the shared default from AppConstants, converted with intValue(), so every
        // geo request carries the same zoom.
        request.setZoom(AppConstants.DEFAULT_ZOOM.intValue());
        request.setName(latitude);
        request.setDeviceId(prefs.getIntOrMinusOne("appId"));
        if (dispatcher != null) {
            errorInfo = dispatcher.dispatch(request, callback);
        }
        return errorInfo;
    }

    /**
     * Sends the organisations as Segments in a ModelListRequest through dispatchDevice on a new
     * OrganizationManager, and returns that call's ErrorInfo.
     */
    public ErrorInfo sendOrganizations(ArrayList<WiSeOrganization> sources, CloudCallback callback) {
        ErrorInfo errorInfo = null;
        RequestDispatcher dispatcher = new OrganizationManager();
        if (dispatcher != null) {
            ModelListRequest request = attachSession(new ModelListRequest());
            request.setModels(buildSegments(sources));
            errorInfo = dispatcher.dispatchDevice(request, callback);
        }
        return errorInfo;
    }

    /**
     * Deletion goes through dispatchStatus with a ModelListResponse of Tokens from buildTokens;
     * currentToken feeds the code of every token in it.
     */
    public ErrorInfo deleteOrganizations(ArrayList<WiSeOrganization> sources, CloudCallback callback, String currentToken) {
        ErrorInfo errorInfo = null;
        RequestDispatcher dispatcher = new OrganizationManager();
        if (dispatcher != null) {
            ModelListResponse response = attachSession(new ModelListResponse());
            response.setModels(buildTokens(sources, currentToken));
            errorInfo = dispatcher.dispatchStatus(response, callback);
        }
        return errorInfo;
    }

    /**
     * Wraps the cloud Segment in a WiSeOrganization built with this context and inserts it; if the
     * DAO is null the record is dropped without an error.
     */
    public void saveOrganization(Segment organization) {
        WiSeOrganization wiSeOrganization = new WiSeOrganization(context, organization);
        if (organizationDao != null) {
            organizationDao.insert(wiSeOrganization);
        }
    }

    /**
     * One page of the account's organisations, for the sync: the paged list sendRate asks for.
     */
    public ErrorInfo fetchOrganizations(String startIndex, int limit, CloudCallback callback) {
        // Delegates directly: startIndex becomes the RateResponse rate and limit becomes its rank,
        // so fetchOrganizations("0", 50, cb) sends rate "0" with rank 50. sendRate's ErrorInfo is
        // returned unchanged.
        return sendRate(startIndex, limit, callback);
    }

    /**
     * The start index string and limit go unchanged into a GetAllArchivedGroupsRequest, which the
     * archive service from CloudManager handles. Null is returned when that service is null.
     */
    public ErrorInfo fetchOrganizationArchive(String startIndex, int limit, CloudCallback callback) {
        ErrorInfo errorInfo = null;
        ArchiveVisitor archiveVisitor = CloudManager.getInstance().getArchiveService();
        GetAllArchivedGroupsRequest request = attachSession(new GetAllArchivedGroupsRequest());
        request.setLimit(limit);
        request.setStartIndex(startIndex);
        if (archiveVisitor != null) {
            errorInfo = archiveVisitor.handle(request, callback);
        }
        return errorInfo;
    }

    /**
     * Sends the same Segment list as sendOrganizations, but wrapped in an AlternateResponse
     * through plain dispatch. The ErrorInfo from dispatch is discarded.
     */
    public void updateOrganizations(ArrayList<WiSeOrganization> sources, CloudCallback callback) {
        RequestDispatcher dispatcher = new OrganizationManager();
        if (dispatcher != null) {
            AlternateResponse response = attachSession(new AlternateResponse());
            response.setModels(buildSegments(sources));
            dispatcher.dispatch(response, callback);
        }
    }

}
