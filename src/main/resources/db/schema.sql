-- The tables that the library's raw SQL reads and writes, in their plainest form.
-- The database stand-in (stubs/ kd.bos.db.DB) runs this script on the first use of each route.

-- parameters (params/ParamServiceHelper)
create table t_eb_param (fid bigint not null primary key, fnumber nvarchar(100), fvalue nvarchar(2000));

-- rule batches (orm/EbRulebatch, read through utils/base/DbUtils)
create table t_eb_rulebatch (fid bigint not null primary key, fmodel bigint default 0, fbizctrlrange bigint default 0,
    fdataset bigint default 0, fnumber nvarchar(150), fname nvarchar(50), fruletemplate nvarchar(100),
    fcreater bigint default 0, fcreatedate datetime, fmodifier bigint default 0, fmodifydate datetime, fruleview nvarchar(100));

-- member permission records (permission/)
-- main: one per user (or user group), model, control range (or business model), dimensions (short
-- numbers joined by "!!") and permission group ('1' data, '2' manager)
create table t_eb_membpermrecord (fid bigint not null primary key, fmodelid bigint default 0, fdimshortnums nvarchar(500),
    fuid bigint default 0, fbizctrlrangeid bigint default 0, fpermgroup char(1), fmodifierid bigint default 0, fmodifytime datetime);
-- detail: one per row (fseq) and dimension position (fmembseq) of a main record (fid); fmembtype 1 marks a custom
-- property value instead of a member; fpermval holds the permission bits
create table t_eb_membpermrecorddetail (fentryid bigint not null primary key, fid bigint default 0, fseq int default 0,
    fmembseq int default 0, fmemberid bigint default 0, fviewid bigint, fmembtype bit default 0 not null, fpermval int default 0);

-- report processes (reportprocess/): the table behind the entity eb_reportprocess; fperiod is the
-- budget period (year) member, fentityview the view of the entity member, fstatus a BgTaskStateEnum number
create table t_eb_reportprocess (fid bigint not null primary key, fmodel bigint default 0, ftemplate bigint default 0,
    fentity bigint default 0, fperiod bigint default 0, fversion bigint default 0, fdatatype bigint default 0,
    fentityview bigint default 0, fstatus nvarchar(10), fapprovebill bigint default 0, fsubmitentity bigint default 0);

-- main and sub models (sonmodel/)
create table t_eb_bizruleset (fid bigint not null primary key, fmodel bigint default 0, fnumber nvarchar(100));

-- dimension relations (dimension/dimensionrelation/)
create table t_eb_dimensionrelation_v (fpkid bigint not null primary key, fentryid bigint default 0, fbasedataid bigint default 0);
