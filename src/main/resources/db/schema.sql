-- The tables that the library's raw SQL reads and writes, in their plainest form.
-- The database stand-in (stubs/ kd.bos.db.DB) runs this script on the first use of each route.

-- parameters (params/ParamServiceHelper)
create table t_eb_param (fid bigint not null primary key, fnumber nvarchar(100), fvalue nvarchar(2000));

-- rule batches (orm/EbRulebatch, read through utils/base/DbUtils)
create table t_eb_rulebatch (fid bigint not null primary key, fmodel bigint default 0, fbizctrlrange bigint default 0,
    fdataset bigint default 0, fnumber nvarchar(150), fname nvarchar(50), fruletemplate nvarchar(100),
    fcreater bigint default 0, fcreatedate datetime, fmodifier bigint default 0, fmodifydate datetime, fruleview nvarchar(100));

-- member permission records (permission/)

-- report processes (reportprocess/): the table behind the entity eb_reportprocess; fperiod is the
-- budget period (year) member, fentityview the view of the entity member, fstatus a BgTaskStateEnum number
create table t_eb_reportprocess (fid bigint not null primary key, fmodel bigint default 0, ftemplate bigint default 0,
    fentity bigint default 0, fperiod bigint default 0, fversion bigint default 0, fdatatype bigint default 0,
    fentityview bigint default 0, fstatus nvarchar(10), fapprovebill bigint default 0, fsubmitentity bigint default 0);

-- main and sub models (sonmodel/)

-- dimension relations (dimension/dimensionrelation/)
